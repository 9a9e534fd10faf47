package com.fenvaro.visualizerlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Menu;
import android.widget.Toast;

/**
 * Shared look and screen facts of the visualizer screens: colours, density, the preferred
 * orientation, and a pending orientation change to apply when a screen comes up.
 */
public final class VisualizerUi {
    public static int backgroundColor = Color.BLACK;
    public static int highlightColor = 0xFF00D4FF;
    public static ColorStateList textColors = ColorStateList.valueOf(Color.WHITE);
    public static boolean preferPortrait = true;
    public static boolean orientationFixed;
    public static boolean showOverLockScreen;
    /** 0: nothing pending; 1: switch to portrait; 2: switch to landscape. */
    public static int pendingAdjustment;
    public static float density = 1f;
    public static int screenWidth;
    public static int screenHeight;
    private static boolean configured;
    private static Context appContext;

    private VisualizerUi() {
    }

    /** Screen size of a visualizer screen in px; small screens are under 600 dp on the short side. */
    public static final class ScreenMetrics {
        public int width;
        public int height;
        public boolean smallScreen;
        public boolean landscape;

        public void update(Context context, int width, int height) {
            this.width = width;
            this.height = height;
            float d = context.getResources().getDisplayMetrics().density;
            smallScreen = Math.min(width, height) / d < 600;
            landscape = width > height;
        }
    }

    public static void setScreenDimensions(Activity activity, Point screen, Point usable) {
        appContext = activity.getApplicationContext();
        density = activity.getResources().getDisplayMetrics().density;
        screenWidth = screen.x;
        screenHeight = screen.y;
        orientationFixed = usable.x == usable.y;
    }

    /** Loads the defaults once; with force they are loaded again. */
    public static void configure(boolean force) {
        if (force || !configured) {
            configured = true;
            pendingAdjustment = 0;
        }
    }

    public static void applyDefaults() {
        backgroundColor = Color.BLACK;
        textColors = ColorStateList.valueOf(Color.WHITE);
    }

    public static void applyAdjustment(Activity activity) {
        if (pendingAdjustment == 1) {
            preferPortrait = true;
        } else if (pendingAdjustment == 2) {
            preferPortrait = false;
        }
        pendingAdjustment = 0;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public static void prepareMenu(Menu menu) {
        menu.clear();
    }

    public static void addSeparator(Menu menu, int groupId, int order) {
        menu.setGroupDividerEnabled(true);
    }

    public static void toast(int resId) {
        if (appContext != null) {
            Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
