/*
 * Ads rule for banners; it adds nothing to AdsRule.
 */
package unnamed;

public interface BannerAdsRule extends AdsRule {
}
