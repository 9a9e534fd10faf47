package unnamed;

/**
 * The theme attributes the theme engine falls back to when a key has no stored colour.
 */
public final class ThemeAttrs {
    public static final int colorPrimary = androidx.appcompat.R.attr.colorPrimary;
    public static final int colorPrimaryDark = androidx.appcompat.R.attr.colorPrimaryDark;
    public static final int colorAccent = androidx.appcompat.R.attr.colorAccent;

    private ThemeAttrs() {
    }
}
