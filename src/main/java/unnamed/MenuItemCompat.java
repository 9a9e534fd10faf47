/*
 * Sets menu-item properties along whichever path the item supports. Items implementing
 * MenuItemWrapper get the call directly; other items get the platform MenuItem method on API 26
 * and above; on older platforms the call is dropped without error. Api26Impl keeps the API 26
 * MenuItem calls in their own small static methods, reached from the setters only after the SDK
 * check.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ActionProvider;

/**
 * Helper for accessing {@link MenuItem} in a backwards compatible
 * fashion.
 */
public final class MenuItemCompat {

    /**
     * Only MenuItemWrapper items can hold an androidx ActionProvider; any other item is returned
     * unchanged, with no provider attached.
     */
    public static MenuItem setActionProvider(MenuItem item, ActionProvider provider) {
        if (item instanceof MenuItemWrapper) {
            return ((MenuItemWrapper) item).setSupportActionProvider(provider);
        }
        return item;
    }

    /**
     * alphaModifiers is a mask of KeyEvent meta-state flags; like every setter here, a plain item
     * on API 25 or lower keeps its old shortcut.
     */
    public static void setAlphabeticShortcut2(MenuItem item, char alphaChar, int alphaModifiers) {
        if (item instanceof MenuItemWrapper) {
            ((MenuItemWrapper) item).setAlphabeticShortcut(alphaChar, alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setAlphabeticShortcut3(item, alphaChar, alphaModifiers);
        }
    }

    public static void setContentDescription2(MenuItem item, CharSequence contentDescription) {
        if (item instanceof MenuItemWrapper) {
            ((MenuItemWrapper) item).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setContentDescription3(item, contentDescription);
        }
    }

    /**
     * The tint list applies to the item's icon; on the fallback path below API 26 the icon keeps
     * its current tint.
     */
    public static void setIconTintList2(MenuItem item, ColorStateList iconTintList) {
        if (item instanceof MenuItemWrapper) {
            ((MenuItemWrapper) item).setIconTintList(iconTintList);
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setIconTintList3(item, iconTintList);
        }
    }

    /**
     * The mode matters only together with a tint list, where it sets how the tint combines with
     * the icon's pixels.
     */
    public static void setIconTintMode2(MenuItem item, PorterDuff.Mode iconTintMode) {
        if (item instanceof MenuItemWrapper) {
            ((MenuItemWrapper) item).setIconTintMode(iconTintMode);
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setIconTintMode3(item, iconTintMode);
        }
    }

    /**
     * numericModifiers uses the same meta-state flags as the alphabetic variant.
     */
    public static void setNumericShortcut2(MenuItem item, char numericChar, int numericModifiers) {
        if (item instanceof MenuItemWrapper) {
            ((MenuItemWrapper) item).setNumericShortcut(numericChar, numericModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setNumericShortcut3(item, numericChar, numericModifiers);
        }
    }

    public static void setTooltipText2(MenuItem item, CharSequence tooltipText) {
        if (item instanceof MenuItemWrapper) {
            ((MenuItemWrapper) item).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setTooltipText3(item, tooltipText);
        }
    }

    /**
     * Reads the action view straight from MenuItem, with no wrapper or API check.
     */
    @Deprecated
    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    /**
     * Groups the MenuItem calls added in API 26; the setters above call into it only when SDK_INT
     * is 26 or higher.
     */
    public static class Api26Impl {

        public static MenuItem setAlphabeticShortcut3(MenuItem menuItem, char alphaChar, int alphaModifiers) {
            return menuItem.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }

        public static int getAlphabeticModifiers(MenuItem menuItem) {
            return menuItem.getAlphabeticModifiers();
        }

        public static MenuItem setContentDescription3(MenuItem menuItem, CharSequence contentDescription) {
            return menuItem.setContentDescription(contentDescription);
        }

        public static CharSequence getContentDescription(MenuItem menuItem) {
            return menuItem.getContentDescription();
        }

        public static MenuItem setIconTintList3(MenuItem menuItem, ColorStateList tint) {
            return menuItem.setIconTintList(tint);
        }

        public static MenuItem setIconTintMode3(MenuItem menuItem, PorterDuff.Mode tintMode) {
            return menuItem.setIconTintMode(tintMode);
        }

        public static ColorStateList getIconTintList(MenuItem menuItem) {
            return menuItem.getIconTintList();
        }

        public static PorterDuff.Mode getIconTintMode(MenuItem menuItem) {
            return menuItem.getIconTintMode();
        }

        public static MenuItem setNumericShortcut3(MenuItem menuItem, char numericChar, int numericModifiers) {
            return menuItem.setNumericShortcut(numericChar, numericModifiers);
        }

        public static int getNumericModifiers(MenuItem menuItem) {
            return menuItem.getNumericModifiers();
        }

        /**
         * Sets both shortcuts and both modifier masks in one call, numeric values first.
         */
        public static MenuItem setShortcut(MenuItem menuItem, char numericChar, char alphaChar, int numericModifiers, int alphaModifiers) {
            return menuItem.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
        }

        public static MenuItem setTooltipText3(MenuItem menuItem, CharSequence tooltipText) {
            return menuItem.setTooltipText(tooltipText);
        }

        public static CharSequence getTooltipText(MenuItem menuItem) {
            return menuItem.getTooltipText();
        }
    }
}
