package unnamed;

import android.content.Context;

import com.fenvaro.marquee.view.MarqueeView;

/**
 * Runs the edge light while music plays and the marquee setting ("marquee_enable") is on.
 */
public class MarqueeHelper {

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("setting_preference", Context.MODE_PRIVATE).getBoolean("marquee_enable", false);
    }

    public static void setMarqueeRunning(Context context, MarqueeView view, boolean playing) {
        if (view != null) view.setRunning(playing && isEnabled(context));
    }

    public static void updateMarquee(Context context, MarqueeView view, boolean playing) {
        setMarqueeRunning(context, view, playing);
    }

    public static void setMarqueeActive(Context context, MarqueeView view, boolean playing) {
        setMarqueeRunning(context, view, playing);
    }

    public static void applyMarquee(Context context, MarqueeView view, boolean playing) {
        setMarqueeRunning(context, view, playing);
    }

    /** Shows in the drawer dot whether the edge light is switched on. */
    public static void updateCircleView(Context context, com.fenvaro.marquee.MarqueeSmallCircleView view) {
        if (view != null) view.setLightOn(isEnabled(context));
    }

    /** Drops the settings screen's style when the main screen goes away. */
    public static void release() {
        MarqueeStyle.clear();
    }
}
