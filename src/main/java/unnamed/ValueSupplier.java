/*
 * Contract for objects that create a value on demand and describe it with a ValueDescriptor.
 */
package unnamed;

public interface ValueSupplier
{
    Object createValue();

    ValueDescriptor getDescriptor();
}
