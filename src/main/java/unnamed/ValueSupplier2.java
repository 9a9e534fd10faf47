package unnamed;

/**
 * Supplier interface whose one method returns an untyped value.
 */
public interface ValueSupplier2 {
    Object get();
}
