/*
 * Keeps a single overlay window in static fields. The first show builds and attaches it, and later
 * calls only swap the callbacks and lock state. A main-thread tick every 200 ms pulls position,
 * title, colour, size and play state from the callbacks and redraws. A touch on the lyric either
 * drags the window vertically or, when the finger barely moves, toggles the control row. remove
 * detaches everything and clears the fields, so the next show rebuilds from scratch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.lyriclibrary.utils.LyricBinder;

/**
 * The desktop lyric: a floating window over other apps showing the lyric line at the playing
 * position (the title when there is none). A tap shows or hides its controls (previous,
 * play/pause, next, lock, close); dragging moves it up and down. Locked, it lets touches pass
 * through and shows no controls until unlock().
 */
public final class DesktopLyricWindow {
    private static final long TICK_MS = 200;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;
    private static LinearLayout root;
    private static TextView lyricView;
    private static LinearLayout controls;
    private static ImageView playButton;
    private static DesktopLyricCallbacks callbacks;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each refresh and stops only when remove takes it off the handler.
     */
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, TICK_MS);
        }
    };

    private DesktopLyricWindow() {
    }

    public static void show(Context context, boolean locked, DesktopLyricCallbacks lyricCallbacks) {
        callbacks = lyricCallbacks;
        // A window is built only when none is attached; a later show keeps the old views and
        // position.
        if (root == null) {
            // The views sit in static fields, so they are built on the application context rather
            // than on the calling activity.
            Context app = context.getApplicationContext();
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            build(app);
            // Uses the overlay type from Android O on and the phone type before that. Not
            // focusable, so key input and the keyboard stay with the window underneath.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Starts a third of the way down: on a screen 2400 px tall, y is 800.
            params.y = app.getResources().getDisplayMetrics().heightPixels / 3;
            windowManager.addView(root, params);
            handler.post(tick);
        }
        // Runs on every show, so calling show again with locked true locks a window already on
        // screen.
        setLocked(locked);
    }

    public static void unlock() {
        setLocked(false);
    }

    public static void remove() {
        // Stops the tick first so no refresh touches views being dropped.
        handler.removeCallbacks(tick);
        if (root != null) {
            try {
                windowManager.removeView(root);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        root = null;
        lyricView = null;
        controls = null;
        playButton = null;
        callbacks = null;
    }

    private static void setLocked(boolean locked) {
        if (root == null) {
            return;
        }
        if (locked) {
            // Not touchable lets touches fall through to what lies beneath, so unlocking has to
            // come from outside, through unlock() or show with false. Unlocking leaves the
            // controls hidden until the next tap.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            controls.setVisibility(View.GONE);
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        windowManager.updateViewLayout(root, params);
    }

    private static void refresh() {
        if (root == null || callbacks == null) {
            return;
        }
        String line = LyricBinder.getLyricAt((int) callbacks.desktop_getCurrentPosition());
        // An empty lyric line falls back to the track title.
        lyricView.setText(line.isEmpty() ? callbacks.desktop_getTitle() : line);
        lyricView.setTextColor(callbacks.desktop_getTextColor());
        float size = callbacks.desktop_getTextSize();
        // Sizes of zero or less are skipped, keeping the last size set (18 sp from build).
        if (size > 0) {
            lyricView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        playButton.setImageResource(callbacks.desktop_isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @SuppressLint("ClickableViewAccessibility")
    private static void build(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0x55000000);
        lyricView = new TextView(context);
        lyricView.setGravity(Gravity.CENTER);
        lyricView.setSingleLine(true);
        lyricView.setTextColor(Color.WHITE);
        lyricView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 8 dp of padding, which is 22 px at density 2.75; the same distance is the tap threshold
        // in the touch listener.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        lyricView.setPadding(pad, pad, pad, pad);
        root.addView(lyricView);

        controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER);
        controls.setVisibility(View.GONE);
        // The lambdas read the static callbacks at click time, so they follow whatever show last
        // passed in.
        addButton(context, android.R.drawable.ic_media_previous, v -> callbacks.desktop_playNext(false));
        playButton = addButton(context, android.R.drawable.ic_media_play, v -> callbacks.desktop_playOrPause());
        addButton(context, android.R.drawable.ic_media_next, v -> callbacks.desktop_playNext(true));
        addButton(context, android.R.drawable.ic_lock_lock, v -> {
            callbacks.desktop_lock();
            setLocked(true);
        });
        addButton(context, android.R.drawable.ic_menu_close_clear_cancel, v -> {
            callbacks.desktop_close();
            remove();
        });
        root.addView(controls);

        // Holds the finger's raw Y and the window's y at touch down; it is an array so the lambda
        // can update them.
        final float[] down = new float[2];
        lyricView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    down[0] = event.getRawY();
                    down[1] = params.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The window follows the finger's travel: down at 500 with y at 800, a move to
                    // 560 puts y at 860.
                    params.y = (int) (down[1] + event.getRawY() - down[0]);
                    windowManager.updateViewLayout(root, params);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Travel under pad counts as a tap and toggles the control row; a longer
                    // travel was a drag.
                    if (Math.abs(event.getRawY() - down[0]) < pad) {
                        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Appends a 40 dp square button to controls, so buttons appear in call order and controls must
     * exist first.
     */
    private static ImageView addButton(Context context, int icon, View.OnClickListener listener) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        controls.addView(button, new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(listener);
        return button;
    }
}
