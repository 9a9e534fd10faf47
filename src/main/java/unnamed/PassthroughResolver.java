package unnamed;

/**
 * A trivial resolver implementation. Returns the second argument as it was
 * given, hence passing the value through.
 */
public final class PassthroughResolver extends StringResolver {
  /**
   * The interval argument is ignored and name is returned as given, null included.
   */
  @Override
  public final String resolve(String interval, String name) {
    return name;
  }
}
