/*
 * Exposes a single destroy operation that implementers use to release what they hold.
 */
package unnamed;

public interface NativeAdHolder {
    void destroy();
}
