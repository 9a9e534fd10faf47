package unnamed;

import android.app.Activity;
import android.view.View;

/** Shows the activity's context menu for a view, the view acting as the menu button. */
public final class MenuUtils {
    private MenuUtils() {
    }

    public static void anchorMenu(View anchor, Activity activity) {
        activity.registerForContextMenu(anchor);
        activity.openContextMenu(anchor);
        activity.unregisterForContextMenu(anchor);
    }
}
