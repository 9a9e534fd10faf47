package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Facts about the device's setup that the screens adapt to. */
public final class DeviceInfo {
    /** Present when the layout runs right to left, so direction icons are flipped. */
    public static final Feature features = new Feature();

    private DeviceInfo() {
    }

    public static final class Feature {
        public boolean isPresent() {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }
}
