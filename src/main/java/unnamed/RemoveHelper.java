package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** Takes a floating remove target out of its window; a target that is not shown is left as it is. */
public class RemoveHelper {
    private final WindowManager windowManager;

    public RemoveHelper(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void hide(View view) {
        if (view.isAttachedToWindow()) {
            windowManager.removeViewImmediate(view);
        }
    }
}
