/*
 * A compound view that inflates boost_view and shows a music-volume seek bar with a boost
 * checkbox. It hides itself after three seconds without interaction. The constructor binds the
 * child views and their listeners, then reads the STREAM_MUSIC volume and shows it as a 0–100
 * percentage. Releasing the bar writes the percentage back as a stream volume. The checkbox stays
 * checked only when the stored volume is at maximum. Both interactions reschedule one HideTask on
 * a main-looper DismissHandler; both of these hold the view only weakly, and detaching clears what
 * is pending.
 */
package com.pelnotra.bassbooster.helpers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelnotra.bassbooster.MusicService;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;

import unnamed.AppLogger;

public class BoostView extends LinearLayout {
    public LinearLayout volumeLayout;
    public SeekBar volumeSeekBar;
    public CheckBox boostCheckBox;

    /**
     * Read once from MusicService.instance during init. While it is null, neither listener changes
     * volume or schedules the hide.
     */
    public MusicService musicService;

    /**
     * Held in stream units from 0 to maxVolume, not in the percentage that the bar shows.
     */
    public int currentVolume;
    public int maxVolume;
    public AudioManager audioManager;

    /**
     * Read only in initVolumeState, which runs inside the constructor. A value of zero leaves the
     * layout color or tint unchanged.
     */
    public int backgroundColor;
    public int tintColor;

    public BoostView(Context context) {
        this(context, null);
    }

    public BoostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Context context;

    public BoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate the layout
        LayoutInflater.from(context).inflate(R.layout.boost_view, this);
        // Must be set before initVolumeState, which gets the AudioManager through it.
        this.context = context;
        // Runs first because initVolumeState writes to volumeSeekBar. The listener fields are
        // already assigned by their initializers when this runs.
        bindViews();

        // init volume state
        initVolumeState();
    }

    public final void initVolumeState() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage: volume 7 of 15 gives 700/15 = 46.
        volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
        musicService = MusicService.instance;
        dismissHandler = new DismissHandler(BoostView.this);
        hideTask = new HideTask(BoostView.this);

        if (backgroundColor != 0)
            volumeLayout.setBackgroundColor(backgroundColor);
        if (tintColor != 0) {
            // SRC_ATOP recolors the drawable's pixels while keeping their alpha, so the shape
            // stays the same.
            volumeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
            volumeSeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public final void bindViews() {
        volumeLayout = (LinearLayout) findViewById(R.id.ll_volume);
        volumeSeekBar = (SeekBar) findViewById(R.id.floating_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        boostCheckBox = (CheckBox) findViewById(R.id.cb_floating_boost);
        boostCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (audioManager != null && musicService != null) {
                // Turns the percentage back into stream units with integer division: progress 46
                // with max 15 gives 690/100 = 6.
                currentVolume = seekBar.getProgress() * maxVolume / 100;
                try {
                    // Flag 0 shows no system volume UI. Any Throwable is logged and the handler
                    // continues.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                } catch (Throwable ex) {
                    AppLogger.d("", "Error##" + ex.getMessage());
                }
                // Going below maximum turns boost off.
                if (currentVolume < maxVolume) {
                    boostCheckBox.setChecked(false);

                }
            }
            if (dismissHandler != null) {
                // Removing the task first keeps only one hide pending, so the three-second timer
                // restarts on each release.
                dismissHandler.removeCallbacks(hideTask);
                dismissHandler.postDelayed(hideTask, 3000L);
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // With either reference null, the checkbox keeps whatever the user set and no hide is
            // scheduled.
            if (audioManager != null && musicService != null) {

                if (isChecked && currentVolume >= maxVolume) {

                    // The box is already checked, so this setChecked call triggers no second
                    // callback.
                    boostCheckBox.setChecked(true);

                    Toast.makeText(context,
                            context.getString(R.string.sound_enhanced), Toast.LENGTH_SHORT)
                            .show();

                } else if (isChecked && currentVolume < maxVolume) {
                    // This call changes the state, so the listener runs again with isChecked
                    // false. It falls to the last branch, whose setChecked(false) changes nothing
                    // and ends the recursion.
                    boostCheckBox.setChecked(false);
                    Toast.makeText(context,
                            context.getString(R.string.boost_fail), Toast.LENGTH_SHORT)
                            .show();

                } else {
                    boostCheckBox.setChecked(false);
                }

                if (dismissHandler != null) {
                    dismissHandler.removeCallbacks(hideTask);
                    dismissHandler.postDelayed(hideTask, 3000L);
                }
            }
        }
    };
    public DismissHandler dismissHandler;
    public HideTask hideTask;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes all pending callbacks and messages from the dismissHandler
        if (dismissHandler != null)
            dismissHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static and holding a weak reference, so a pending post does not keep the view alive. When
     * the view is still alive, running it sets the view to GONE.
     */
    public static final class HideTask implements Runnable {

        public WeakReference viewRef;

        public HideTask(BoostView bv) {
            viewRef = new WeakReference(bv);
        }

        @Override
        public void run() {

            BoostView bv = (BoostView) viewRef.get();

            if (bv != null) {

                bv.setVisibility(View.GONE);
                if (bv.dismissHandler != null) {
                    AppLogger.log("BoostView", "nsc UpdateTime =");
                    // Also removes any other queued copies of this same task.
                    bv.dismissHandler.removeCallbacks(bv.hideTask);
                }
            }
        }
    }

    /**
     * Bound to the main Looper, so the posted HideTask changes visibility on the UI thread.
     * handleMessage only reads the reference; the posted runnables do the work.
     */
    public static class DismissHandler extends Handler {

        public WeakReference viewRef;

        public DismissHandler(BoostView bv) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference(bv);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            BoostView bv = (BoostView) viewRef.get();
        }
    }
}
