/*
 * Declares four process-wide flags, three boolean and one long, all created once when the class
 * loads from a single flag factory scoped to one package source, each with the default shown here
 * that applies when nothing overrides it. getTimestamp returns the current value of the long
 * storage-consent-version flag, not a clock reading.
 */
package unnamed;

/**
 * Measurement consent flags.
 */
public final class ConsentFlags implements TimestampProvider {

    public static final Flag consentState3pFlag;
    public static final Flag consentStateV1Flag;
    public static final Flag consentStateW36Flag;
    public static final Flag storageConsentVersionFlag;

    static {
        FlagFactory flagFactory = new FlagFactory(PackageSource
                .forPackage("com.google.android.gms.measurement"))
                .build();
        consentStateV1Flag = flagFactory.getBooleanFlag(
                "measurement.client.consent_state_v1", true);
        consentState3pFlag = flagFactory.getBooleanFlag(
                "measurement.client.3p_consent_state_v1", true);
        consentStateW36Flag = flagFactory
                .getBooleanFlag("measurement.service.consent_state_v1_W36", true);
        storageConsentVersionFlag = flagFactory
                .getLongFlag("measurement.service.storage_consent_support_version", 203600L);
    }

    @Override
    public final long getTimestamp() {
        return (long) storageConsentVersionFlag.get();
    }

}
