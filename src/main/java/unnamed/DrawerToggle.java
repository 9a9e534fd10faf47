package unnamed;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The toolbar's drawer button: opens and closes the navigation drawer, shown with the given icon.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openRes, int closeRes) {
        super(activity, drawerLayout, openRes, closeRes);
        setDrawerIndicatorEnabled(false);
        setHomeAsUpIndicator(drawerImageRes);
    }
}
