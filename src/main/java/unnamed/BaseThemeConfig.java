package unnamed;

/** Base of the theme-engine configuration (ThemePreferences). */
public abstract class BaseThemeConfig {
}
