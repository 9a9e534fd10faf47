/*
 * Told when a banner ad fails, with a reason, or is closed.
 */
package unnamed;

public interface BannerAdCallback {
    void onError(String reason);

    void onClosed();
}
