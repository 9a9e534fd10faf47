/*
 * Declares three boolean flag queries that an implementation must answer.
 */
package unnamed;

public interface FlagSet {
  boolean isAllowed();

  boolean isEnabled();

  boolean isDefault();
}
