package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Theme engine entry: hands out the per-key config (ThemePreferences), sets an activity's theme
 * before it is created, colours its bars and toolbars, and tells an activity whether the theme
 * changed since it was created.
 */
public final class ThemeEngine {

    private ThemeEngine() {
    }

    public static ThemePreferences config(Context context, String key) {
        return new ThemePreferences(context, key);
    }

    /** Sets the activity's theme; call before super.onCreate. */
    public static void preCreate(Activity activity, String key) {
        int theme = activity instanceof ActivityThemeCustomizer
                ? ((ActivityThemeCustomizer) activity).getActivityTheme()
                : ThemePreferences.getActivityTheme(activity, key);
        if (theme != 0) {
            activity.setTheme(theme);
        }
    }

    /** Time of the last change stored for the key (0 when it was never configured). */
    public static long lastChange(Context context, String key) {
        return ThemePreferences.getPreferences(context, key).getLong("values_changed", 0);
    }

    public static void apply(Activity activity, String key) {
        activity.getWindow().setStatusBarColor(ThemePreferences.getStatusBarColor(activity, key));
        if (ThemePreferences.isApplyPrimaryNavbar(activity, key)) {
            activity.getWindow().setNavigationBarColor(ThemePreferences.getNavigationBarColor(activity, key));
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            apply(content, key);
        }
        if (activity instanceof AppCompatActivity && ThemePreferences.isApplyPrimarySupportAb(activity, key)
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(
                    new android.graphics.drawable.ColorDrawable(ThemePreferences.getToolbarColor(activity, key)));
        }
    }

    public static void apply(Fragment fragment, String key) {
        if (fragment.getView() != null) {
            apply(fragment.getView(), key);
        }
    }

    /** Colours every Toolbar under the view with the key's toolbar colour. */
    public static void apply(View view, String key) {
        if (view instanceof Toolbar && ThemePreferences.isApplyPrimarySupportAb(view.getContext(), key)) {
            view.setBackgroundColor(ThemePreferences.getToolbarColor(view.getContext(), key));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), key);
            }
        }
    }

    /** Tints the menu icons to stand out on the toolbar colour. */
    public static void applyMenu(Activity activity, String key, Menu menu) {
        int tint = ColorUtils.isColorLight(ThemePreferences.getToolbarColor(activity, key)) ? 0xDE000000 : 0xFFFFFFFF;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }

    public static void applyMenu(Activity activity, String key, Menu menu, Toolbar toolbar) {
        applyMenu(activity, key, menu);
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            int tint = ColorUtils.isColorLight(ThemePreferences.getToolbarColor(activity, key)) ? 0xDE000000 : 0xFFFFFFFF;
            toolbar.getOverflowIcon().mutate().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    /** The engine keeps no per-activity state between screens, so there is nothing to drop here. */
    public static void cleanup() {
    }
}
