/*
 * Manages AES-GCM-SIV keys on top of BaseKeyManager, creating AEAD primitives through an
 * AeadPrimitiveFactory. register installs this manager in KeyManagerRegistry and the AEAD wrapper
 * in WrapperRegistry, but only after isSupported finds an AES/GCM-SIV/NoPadding cipher. On a
 * platform without that cipher, register returns quietly and nothing is registered. Keys are
 * symmetric protos parsed from raw bytes, and validateKey checks their version and size.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgmo;
import com.google.android.gms.internal.ads.zzgqv;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class AesGcmSivKeyManager extends BaseKeyManager {
    public AesGcmSivKeyManager() {
        super(AesGcmSivKeyProto.class, new AeadPrimitiveFactory(AeadPrimitive.class));
    }

    /**
     * Builds a format proto with only the key size set and pairs it with outputPrefixType. Neither
     * int is checked here.
     */
    public static KeyTemplateSpec createKeyTemplate(int keySize, int outputPrefixType) {
        AesGcmSivKeyFormatBuilder builder = AesGcmSivKeyFormatProto.newBuilder();
        builder.setKeySize(keySize);
        return new KeyTemplateSpec((AesGcmSivKeyFormatProto) builder.build(), outputPrefixType);
    }

    public static boolean isSupported() {
        try {
            // Only the lookup matters: the returned Cipher is discarded, and either lookup
            // exception turns into false.
            Cipher.getInstance("AES/GCM-SIV/NoPadding");
            return true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException unused) {
            return false;
        }
    }

    public static void register(boolean allowNewKeys) throws GeneralSecurityException {
        if (isSupported()) {
            KeyManagerRegistry.registerKeyManager(new AesGcmSivKeyManager(), allowNewKeys);
            // The wrapper is registered after the key manager, and only in the supported branch.
            WrapperRegistry.registerWrapper(AeadWrapper.getInstance());
        }
    }

    @Override
    public final KeyFactoryBase keyFactory() {
        return new AesGcmSivKeyFactory(this, AesGcmSivKeyFormatProto.class);
    }

    @Override
    public final zzgmo keyMaterialType() {
        return zzgmo.SYMMETRIC;
    }

    @Override
    public final ProtoMessage parseKey(zzgqv keyBytes) {
        return AesGcmSivKeyProto.parseFrom(keyBytes, ProtoRegistryHolder.getEmpty());
    }

    @Override
    public final String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.AesGcmSivKey";
    }

    @Override
    public final void validateKey(ProtoMessage message) throws GeneralSecurityException {
        AesGcmSivKeyProto key = (AesGcmSivKeyProto) message;
        // The version is checked with 0 as the second argument, and a value read from the key
        // bytes goes to the AES size check. Either check can throw GeneralSecurityException.
        KeyValidators.validateVersion(key.getVersion(), 0);
        KeyValidators.validateAesKeySize(key.getKeyValue().zzd());
    }
}
