/*
 * Holds a single BaseKeyManager reference in a final field.
 */
package unnamed;

public final class KeysetHolder {
    public final BaseKeyManager keyset;

    public KeysetHolder(BaseKeyManager keyManager) {
        this.keyset = keyManager;
    }
}
