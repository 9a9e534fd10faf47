/*
 * Creates a primitive from a SignatureKey: the hash type is read from the key's parameters, mapped
 * by HashTypes.fromProto, and create() is called on it.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class SignatureKeyManager extends PrimitiveFactory {
    public SignatureKeyManager(Class cls) {
        super(cls);
    }

    @Override
    public final Object getPrimitive(KeyProto keyProto) throws GeneralSecurityException {
        return HashTypes.fromProto(((SignatureKey) keyProto).getParams().getHashType()).create();
    }
}
