package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenvaro.edgeplayer.FloatMusicView;
import com.fenvaro.edgeplayer.FloatSlideView;

/**
 * The edge player: a handle floating at the right screen edge; tapping it or dragging it left
 * slides in the music panel (FloatMusicView), which is dragged or closed out again. Both are
 * windows over other apps, driven by the music service.
 */
public final class SlideMusicWindow {
    private static WindowManager windowManager;
    private static Context appContext;
    private static FloatSlideView handle;
    private static FloatMusicView musicView;

    private SlideMusicWindow() {
    }

    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static void show(Context context, MusicService2 service) {
        com.fenvaro.edgeplayer.MusicManager.getInstance().setService(service);
        if (handle != null) {
            return;
        }
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        float density = appContext.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (20 * density), (int) (96 * density),
                overlayType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        handle = new FloatSlideView(appContext);
        handle.setWindowParams(params, windowManager);
        handle.setOnFloatSlidingListener(new FloatSlideView.SlideListener() {
            @Override
            public void onClick2() {
                showMusicView(0);
            }

            @Override
            public void onSlideStart() {
                showMusicView(screenWidth());
            }

            @Override
            public void onSlide(float moveDistance) {
                if (musicView != null) {
                    musicView.setViewTranslationX(Math.max(0, screenWidth() + moveDistance));
                }
            }

            @Override
            public void onRelease(float rawX) {
                if (musicView != null) {
                    boolean open = rawX < screenWidth() * 0.75f;
                    slide(musicView, musicView.musicLayout.getTranslationX(), open ? 0 : screenWidth(), open);
                }
            }
        });
        windowManager.addView(handle, params);
    }

    private static int screenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    private static void showMusicView(float translationX) {
        if (musicView == null) {
            musicView = new FloatMusicView(appContext);
            musicView.setOnFloatMuiscListener((view, startX, endX, returnBack) -> slide(view, startX, endX, returnBack));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, overlayType(), 0, PixelFormat.TRANSLUCENT);
            windowManager.addView(musicView, params);
            musicView.reregisterScreenListener();
        }
        musicView.setViewTranslationX(translationX);
    }

    /** Slides the panel from startX to endX; unless it came back (or opened), it is closed after. */
    private static void slide(FloatMusicView view, float startX, float endX, boolean stays) {
        ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
        animator.setDuration(200);
        animator.addUpdateListener(a -> view.setViewTranslationX((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stays && view == musicView) {
                    hideMusicView();
                }
            }
        });
        animator.start();
    }

    /** Closes the music panel, leaving the handle. */
    public static void hideMusicView() {
        if (musicView != null) {
            musicView.unregisterScreenListener();
            try {
                windowManager.removeView(musicView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            musicView = null;
        }
    }

    public static void remove() {
        hideMusicView();
        if (handle != null) {
            try {
                windowManager.removeView(handle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handle = null;
        }
    }
}
