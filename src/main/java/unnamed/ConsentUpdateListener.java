package unnamed;

/**
 * Told when the ad consent information has been updated.
 */
public interface ConsentUpdateListener {
    void onUpdated();
}
