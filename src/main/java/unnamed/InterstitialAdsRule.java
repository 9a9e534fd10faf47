/*
 * Declares one query, isLoading, that implementers answer with a boolean.
 */
package unnamed;

public interface InterstitialAdsRule {
    boolean isLoading();
}
