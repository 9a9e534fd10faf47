/*
 * Adds two status queries to AdsRule: whether an ad is loading and whether one is ready.
 */
package unnamed;

public interface AppOpenAdsRule extends AdsRule {
    boolean isLoading();

    boolean isAdReady();
}
