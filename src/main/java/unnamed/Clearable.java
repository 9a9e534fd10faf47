package unnamed;

/**
 * A simple interface to indicate the presence of a clear method.
 */
public interface Clearable {
  /**
   * Resets the implementer; no return value or failure signal is defined here.
   */
  void clear();
}
