// Stand-in for the maker's in-app update helper: there is no update service here, so the check
// finds no update and starts no update flow.
package unnamed;

import android.app.Activity;

public final class UpdateChecker {

    private UpdateChecker() {
    }

    /** Looks for a newer version; none is ever offered. */
    public static void check(Activity activity) {
    }

    /** True when the result belongs to an update flow this helper started; it starts none. */
    public static boolean onActivityResult(Activity activity, int requestCode) {
        return false;
    }
}
