package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * View helpers of the sound-effect screens.
 */
public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** A colour is dark when its luminance is below one half. */
    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /** Dark status-bar icons on a light background when light is true. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Thumb and track take checkedColor when on and uncheckedColor when off. */
    public static void tintSwitch(SwitchCompat switchView, int checkedColor, int uncheckedColor) {
        int[][] states = {{android.R.attr.state_checked}, {}};
        ColorStateList thumb = new ColorStateList(states, new int[]{checkedColor, uncheckedColor});
        ColorStateList track = new ColorStateList(states, new int[]{
                ColorUtils.setAlphaComponent(checkedColor, 0x80), ColorUtils.setAlphaComponent(uncheckedColor, 0x80)});
        if (switchView.getThumbDrawable() != null) {
            DrawableCompat.setTintList(DrawableCompat.wrap(switchView.getThumbDrawable()), thumb);
        }
        if (switchView.getTrackDrawable() != null) {
            DrawableCompat.setTintList(DrawableCompat.wrap(switchView.getTrackDrawable()), track);
        }
    }
}
