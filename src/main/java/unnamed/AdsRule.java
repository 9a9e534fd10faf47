/*
 * An ad rule exposes one operation, clear(), with no arguments or result.
 */
package unnamed;

public interface AdsRule {
    void clear();
}
