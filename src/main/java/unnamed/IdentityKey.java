package unnamed;

/**
 * A key for an identity object (identity is by using == and identity hashcode).
 */
public final class IdentityKey {

    /**
     * The slot paired with the key.
     */
    public final int slot;

    /**
     * The identity object itself.
     */
    public final Object key;

    /**
     * The same object with different slots gives unequal keys.
     */
    public IdentityKey(Object obj, int slot) {
        this.key = obj;
        this.slot = slot;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IdentityKey)) {
            return false;
        }
        IdentityKey idk = (IdentityKey) obj;
        return this.key == idk.key && this.slot == idk.slot;
    }

    @Override
    public final int hashCode() {
        // For example, identity hash 2 and slot 3 give 131073. Int overflow simply wraps.
        return (65535 * System.identityHashCode(this.key)) + this.slot;
    }
}
