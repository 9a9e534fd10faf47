// Stand-in for the class-loader install hook called from Application.attachBaseContext (minified
// library class, multidex style, not served): with API 21+ runtimes all dex files load natively,
// so there is nothing to install.
package unnamed;

import android.content.Context;

public final class rf {
    private rf() {
    }

    public static void l(Context context) {
    }
}
