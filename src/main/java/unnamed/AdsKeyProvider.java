package unnamed;

/**
 * Implemented by an Application that tells the ad rules whether ads may load and which unit ids
 * to use.
 */
public interface AdsKeyProvider {
    boolean isAdsAllowed();

    boolean isAdFree();

    String getAdsKey(int source, int type);
}
