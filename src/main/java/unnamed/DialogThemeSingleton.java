package unnamed;

import android.content.res.ColorStateList;

/**
 * Colours that dialogs take from the current theme config (filled by ThemePreferences.apply when
 * the config uses material dialogs).
 */
public final class DialogThemeSingleton {
    private static DialogThemeSingleton instance;

    public int titleColor;
    public int contentColor;
    public int itemColor;
    public int widgetColor;
    public ColorStateList linkColor;
    public ColorStateList positiveColor;
    public ColorStateList neutralColor;
    public ColorStateList negativeColor;

    public static DialogThemeSingleton get() {
        if (instance == null) {
            instance = new DialogThemeSingleton();
        }
        return instance;
    }
}
