/*
 * Two null checks for provider code. One returns the value or throws NullPointerException with a
 * fixed message; the other throws IllegalStateException naming the missing type.
 */
package unnamed;

import java.util.Objects;

public final class Preconditions2 {
  public static <T> T requireProvided(T value) {
    return Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static <T> void requireSet(T value, Class<T> type) {
    if (value == null) {
      // String.valueOf turns a null canonical name, as anonymous and local classes have, into
      // "null", so the message becomes "null must be set" instead of the call failing.
      String name = String.valueOf(type.getCanonicalName());
      throw new IllegalStateException(name.concat(" must be set"));
    }
  }
}
