/*
 * Locale helpers: getLayoutDirection forwards through a nested class to Android's TextUtils, which
 * reports left-to-right or right-to-left for the given locale.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {

    /**
     * Locale with an empty language and an empty country, so it names no particular language.
     */
    public static final Locale ROOT = new Locale("", "");

    public static int getLayoutDirection(Locale locale) {
        return LayoutDirectionImpl.getLayoutDirectionFromLocale(locale);
    }

    public static class LayoutDirectionImpl {
        public static int getLayoutDirectionFromLocale(Locale locale) {
            return TextUtils.getLayoutDirectionFromLocale(locale);
        }
    }
}
