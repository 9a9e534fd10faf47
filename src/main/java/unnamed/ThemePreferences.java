/*
 * Stores theme settings in SharedPreferences, one file per theme name plus one for a null name.
 * Static getters read a value for a context and name: first from the context when it implements a
 * customizer interface, then the stored value, then a default that often chains to another getter
 * or a theme attribute. An instance stages changes through its editor with chainable setters.
 * Nothing is saved until apply commits them, marks the theme configured and, when material dialogs
 * are enabled, copies text and accent colors into DialogThemeSingleton.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import multiPlayback.musicplayer.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.afollestad.appthemeengine.base.ATEActivity;

public final class ThemePreferences extends BaseThemeConfig {
    public final Context context;
    /**
     * Editor opened once in the constructor; every setter stages into it and apply commits it.
     */
    public final SharedPreferences.Editor editor;
    public final String name;

    @SuppressLint({"CommitPrefEdits"})
    public ThemePreferences(final Context context, final String name) {
        this.context = context;
        // A null name falls back to the activity's theme key, or stays null for other contexts,
        // which selects the unnamed preference file.
        if (name == null) {
            this.name = getActivityThemeName(context);
        } else {
            this.name = name;
        }
        this.editor = getPreferences(context, this.name).edit();
    }

    public static String getActivityThemeName(Context context) {
        // Only ATEActivity contexts carry a key; any other context gives null.
        return context instanceof ATEActivity ? ((ATEActivity) context).getATEKey() : null;
    }

    public static int getActivityTheme(final Context context, final String s) {
        return getPreferences(context, s).getInt("activity_theme", 0);
    }

    public static int getAccentColor(final Context context, final String s) {
        return getPreferences(context, s).getInt("accent_color", ColorUtils.resolveColorOrDefault(context, ThemeAttrs.colorAccent, Color.TRANSPARENT));
    }

    public ThemePreferences setActivityTheme(final int n) {
        this.editor.putInt("activity_theme", n);
        return this;
    }

    public ThemePreferences setAccentColor(final int n) {
        this.editor.putInt("accent_color", n);
        return this;
    }

    public static int getLightStatusBarMode(final Context context, final String s) {
        // A context implementing StatusBarCustomizer decides the mode itself, and stored settings
        // are not read; the stored mode defaults to 2.
        if (context instanceof StatusBarCustomizer) {
            return ((StatusBarCustomizer) context).getLightStatusBarMode();
        }
        return getPreferences(context, s).getInt("light_status_bar_mode", 2);
    }

    public ThemePreferences setApplyPrimarySupportAb(final boolean b) {
        this.editor.putBoolean("apply_primary_supportab", b);
        return this;
    }

    public static boolean isApplyPrimarySupportAb(final Context context, final String s) {
        // Defaults differ per flag: support action bar and primary-dark status bar default on,
        // navigation bar and material dialogs default off.
        return getPreferences(context, s).getBoolean("apply_primary_supportab", true);
    }

    public static boolean isApplyPrimaryNavbar(final Context context, final String s) {
        return getPreferences(context, s).getBoolean("apply_primary_navbar", false);
    }

    public static boolean isApplyPrimaryDarkStatusBar(final Context context, final String s) {
        return getPreferences(context, s).getBoolean("apply_primarydark_statusbar", true);
    }

    public static int getNavigationViewNormalIcon(final Context context, final String s, final boolean b) {
        // b picks the dark or light default color resource; a stored value wins over both.
        return getPreferences(context, s).getInt("navigation_view_normal_icon", ContextCompat.getColor(context, b ? R.color.ate_navigationview_normalicon_dark : R.color.ate_navigationview_normalicon_light));
    }

    public static int getNavigationViewSelectedIcon(final Context context, final String s) {
        // An unset selected icon follows the accent color, which in turn follows the stored or
        // theme accent.
        return getPreferences(context, s).getInt("navigation_view_selected_icon", getAccentColor(context, s));
    }

    public static int getNavigationViewNormalText(final Context context, final String s, final boolean b) {
        return getPreferences(context, s).getInt("navigation_view_normal_text", ContextCompat.getColor(context, b ? R.color.ate_navigationview_normaltext_dark : R.color.ate_navigationview_normaltext_light));
    }

    public static int getNavigationViewSelectedText(final Context context, final String s) {
        return getPreferences(context, s).getInt("navigation_view_selected_text", getAccentColor(context, s));
    }

    public static int getNavigationViewSelectedBg(final Context context, final String s, final boolean b) {
        return getPreferences(context, s).getInt("navigation_view_selected_bg", ContextCompat.getColor(context, b ? R.color.ate_navigationview_selectedbg_dark : R.color.ate_navigationview_selectedbg_light));
    }

    public static boolean isApplyNavigationView(final Context context, final String s) {
        return getPreferences(context, s).getBoolean("apply_navigation_view", true);
    }

    public ThemePreferences setApplyPrimaryNavbar(final boolean b) {
        this.editor.putBoolean("apply_primary_navbar", b);
        return this;
    }

    public static int getNavigationBarColor(final Context context, final String s) {
        if (context instanceof NavigationBarCustomizer) {
            return ((NavigationBarCustomizer) context).getNavigationBarColor();
        }
        // Default chain: stored navigation_bar_color, else stored primary_color, else the theme's
        // primary color attribute.
        return getPreferences(context, s).getInt("navigation_bar_color", getPrimaryColor(context, s));
    }

    public static int getStatusBarColor(final Context context, final String s) {
        if (context instanceof StatusBarCustomizer) {
            return ((StatusBarCustomizer) context).getStatusBarColor();
        }
        // With apply_primarydark_statusbar off, a fixed color is returned and any stored status
        // bar color is ignored.
        if (!isApplyPrimaryDarkStatusBar(context, s)) {
            return -16777216;
        }
        return getPreferences(context, s).getInt("status_bar_color", getPrimaryColorDark(context, s));
    }

    public boolean isConfigured() {
        // Reads the committed file, so this turns true only after apply, not after staging
        // changes.
        return getPreferences(this.context, this.name).getBoolean("is_configured", false);
    }

    public static int getLightToolbarMode(final Context context, final String s) {
        if (context instanceof ToolbarCustomizer) {
            return ((ToolbarCustomizer) context).getLightToolbarMode();
        }
        return getPreferences(context, s).getInt("light_toolbar_mode", 2);
    }

    public static int getToolbarColor(final Context context, final String s) {
        if (context instanceof ToolbarCustomizer) {
            return ((ToolbarCustomizer) context).getToolbarColor();
        }
        return getPreferences(context, s).getInt("toolbar_color", getPrimaryColor(context, s));
    }

    /**
     * With auto-generation on, which is the default, primary_color_dark is staged too from a
     * darkened copy: setPrimaryColor(c) stages both c and darkenColor(c). The flag is read from
     * the committed file, not from the editor.
     */
    public ThemePreferences setPrimaryColor(final int primaryColor) {
        this.editor.putInt("primary_color", primaryColor);
        if (isAutoGeneratePrimaryDark(this.context, this.name)) {
            this.setPrimaryColorDark(ColorUtils.darkenColor(primaryColor));
        }
        return this;
    }

    public static int getPrimaryColor(final Context context, final String s) {
        return getPreferences(context, s).getInt("primary_color", ColorUtils.resolveColorOrDefault(context, ThemeAttrs.colorPrimary, Color.TRANSPARENT));
    }

    public ThemePreferences setPrimaryColorDark(final int n) {
        this.editor.putInt("primary_color_dark", n);
        return this;
    }

    public static int getPrimaryColorDark(final Context context, final String s) {
        return getPreferences(context, s).getInt("primary_color_dark", ColorUtils.resolveColorOrDefault(context, ThemeAttrs.colorPrimaryDark, Color.TRANSPARENT));
    }

    public ThemePreferences setPrimaryColorRes(final int i) {
        // Resolves the color resource to a color int through the stored context before staging it.
        return setPrimaryColor(ContextCompat.getColor(this.context, i));
    }

    public static boolean isAutoGeneratePrimaryDark(final Context context, final String s) {
        return getPreferences(context, s).getBoolean("auto_generate_primarydark", true);
    }

    public ThemePreferences setUsingMaterialDialogs(final boolean b) {
        this.editor.putBoolean("using_material_dialogs", b);
        return this;
    }

    public ThemePreferences setAccentColorRes(final int i) {
        return setAccentColor(ContextCompat.getColor(this.context, i));
    }

    public static boolean isUsingMaterialDialogs(final Context context, final String s) {
        return getPreferences(context, s).getBoolean("using_material_dialogs", false);
    }

    public void applyToActivity(final Activity activity) {
        // Commits first so that ThemeEngine.apply reads the new values for this name.
        this.apply();
        ThemeEngine.apply(activity, this.name);
    }

    public void apply() {
        // values_changed gets the current time on every apply, even with nothing staged, so any
        // apply counts as a change; commit writes synchronously.
        this.editor.putLong("values_changed", System.currentTimeMillis()).putBoolean("is_configured", true).commit();
        // This flag is read after the commit, so a value staged in the same batch takes effect.
        if (isUsingMaterialDialogs(this.context, this.name)) {
            DialogThemeSingleton theme = DialogThemeSingleton.get();
            theme.titleColor = getTextColorPrimary(this.context, this.name);
            theme.contentColor = getTextColorSecondary(this.context, this.name);
            // Items share the title color, and the link and the three button colors all come from
            // the accent as single-color lists.
            theme.itemColor = theme.titleColor;
            theme.widgetColor = getAccentColor(this.context, this.name);
            theme.linkColor = ColorStateList.valueOf(theme.widgetColor);
            theme.positiveColor = ColorStateList.valueOf(theme.widgetColor);
            theme.neutralColor = ColorStateList.valueOf(theme.widgetColor);
            theme.negativeColor = ColorStateList.valueOf(theme.widgetColor);
        }
    }

    public static int getTextColorPrimary(final Context context, final String s) {
        // Text colors default to the platform theme attributes read from the context.
        return getPreferences(context, s).getInt("text_color_primary", ColorUtils.resolveColor(context, android.R.attr.textColorPrimary));
    }

    public static int getTextColorPrimaryInverse(final Context context, final String s) {
        return getPreferences(context, s).getInt("text_color_primary_inverse", ColorUtils.resolveColor(context, android.R.attr.textColorPrimaryInverse));
    }

    public static int getTextColorSecondary(final Context context, final String s) {
        return getPreferences(context, s).getInt("text_color_secondary", ColorUtils.resolveColor(context, android.R.attr.textColorSecondary));
    }

    public static int getTextColorSecondaryInverse(final Context context, final String s) {
        return getPreferences(context, s).getInt("text_color_secondary_inverse", ColorUtils.resolveColor(context, android.R.attr.textColorSecondaryInverse));
    }

    public static SharedPreferences getPreferences(final Context context, final String s) {
        try {
            String format;
            // Each name gets its own preference file and a null name uses one default file, so
            // different names keep separate settings.
            if (s != null) {
                format = String.format("[[jdoe_heme-engine_%s]]", s);
            }
            else {
                format = "[[jdoe_theme-engine]]";
            }
            return context.getSharedPreferences(format, 0);
        }
        catch (Throwable t) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Error##");
            sb.append(t.getMessage());
            return null;
        }
    }

    public static void configure(final Context context, final String... array) {
        // A null or empty list configures only the name taken from the context; otherwise each
        // given name is applied in order.
        if (array == null || array.length == 0) {
            new ThemePreferences(context, null).apply();
        }
        else {
            for (final String name : array) {
                new ThemePreferences(context, name).apply();
            }
        }
    }

    /** Stamps the keys as changed now, so activities themed with them are recreated on resume. */
    public static void markChanged(final Context context, final String... keys) {
        // Unlike configure, an empty list does nothing here, and a null array throws
        // NullPointerException in the loop.
        for (final String key : keys) {
            new ThemePreferences(context, key).apply();
        }
    }
}
