/*
 * Always throws IllegalStateException, whatever the arguments, so world-readable shared
 * preferences are never used here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsGuard {
  @Deprecated
  public static void throwWorldReadable(Context context, SharedPreferences.Editor editor, String s) {
    throw new IllegalStateException("world-readable shared preferences "
          + "should only be used by apk");
  }
}
