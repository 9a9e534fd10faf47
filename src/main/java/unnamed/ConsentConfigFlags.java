/*
 * Defines five flag values under the gads:consent:gmscore prefix, built once in the static
 * initializer. Three are booleans defaulting to true. The backend URL is a string flag and the
 * timeout flag defaults to 10000L.
 */
package unnamed;

public final class ConsentConfigFlags {
    public static final FlagValue BACKEND_URL;
    public static final FlagValue DSID_ENABLED;
    public static final FlagValue ENABLED;
    public static final FlagValue LAT_ENABLED;
    public static final FlagValue TIMEOUT_MS;

    static {
        DSID_ENABLED = FlagDefinition.ofBoolean("gads:consent:gmscore:dsid:enabled", true);
        LAT_ENABLED = FlagDefinition.ofBoolean("gads:consent:gmscore:lat:enabled", true);
        BACKEND_URL = new FlagDefinition("gads:consent:gmscore:backend_url", "https://adservice.google.com/getconfig/pubvendors", 4);
        TIMEOUT_MS = new FlagDefinition("gads:consent:gmscore:time_out", 10000L, 2);
        ENABLED = FlagDefinition.ofBoolean("gads:consent:gmscore:enabled", true);
    }
}
