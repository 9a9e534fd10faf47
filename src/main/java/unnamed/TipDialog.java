package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog of a fixed size showing the given view.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int width, int height, View content, int theme) {
        super(context, theme);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }
}
