package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Whether the current locale is written right to left. */
public final class RtlHelper {

    private RtlHelper() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
