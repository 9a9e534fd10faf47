/*
 * Adapts a ResultSource to ValueSupplier: provide and get both call getResult on the wrapped
 * source each time.
 */
package unnamed;

public final class ResultSupplier implements ValueSupplier {

    public final ResultSource source;

    public ResultSupplier(ResultSource source) {
        this.source = source;
    }

    public final SuppliedResult provide() {
        return this.source.getResult();
    }

    @Override
    public final Object get() {
        return this.source.getResult();
    }
}
