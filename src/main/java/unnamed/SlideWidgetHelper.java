package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.musicwidgetlib.widget.WidgetActivity;

/** The drawer's widget entry: opens the widget picker. */
public final class SlideWidgetHelper {
    private SlideWidgetHelper() {
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, WidgetActivity.class));
    }
}
