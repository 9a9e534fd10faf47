package unnamed;

import android.content.res.ColorStateList;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Gives a floating action button a background colour.
 */
public class FabTinter {
    public static void tint(FloatingActionButton fab, int color) {
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
