/*
 * Factory whose get casts the source to IdentitySupplier, reads its identity and wraps it in a new
 * IdentifierHolder on every call.
 */
package unnamed;

public final class IdentifierProvider implements ComponentFactory {
    public final ValueSupplier2 source;

    public IdentifierProvider(ValueSupplier2 valueSupplier) {
        this.source = valueSupplier;
    }

    @Override
    public final IdentifierHolder get() {
        IdentityInfo identityInfo = ((IdentitySupplier) this.source).getIdentity();

        IdentifierHolder identityIdentifier = new IdentifierHolder(identityInfo);
        return identityIdentifier;
    }
}
