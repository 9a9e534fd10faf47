// Stand-in for the analytics SDK's configuration (minified library class, not served): built at
// start with the application context; nothing is collected or sent.
package unnamed;

import android.content.Context;

public final class y65 {
    public final Context context;

    private y65(Context context) {
        this.context = context;
    }

    public static final class b {
        private final Context context;

        public b(Context context) {
            this.context = context.getApplicationContext();
        }

        public y65 t() {
            return new y65(context);
        }
    }
}
