/*
 * Builds the car-mode panel in code as one vertical column: exit button, title, artist, favourite
 * star, seek bar, and a row of five equal-width buttons. Each button tap, and the end of a
 * seek-bar drag, is forwarded to the listener given to setOnCarModeListener; with none set, they
 * do nothing. The setters for playing, play mode and favourite store the value and swap the
 * matching image, so the getters report what is shown.
 */
package com.fenvaro.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The car-mode panel: big song title and artist, a seek bar, and large buttons for play mode,
 * previous, play/pause, next and the queue, plus an exit button. Taps go to the listener.
 */
public class CarModeView extends LinearLayout {

    /**
     * Each method answers one control: the play mode, previous, play/pause, next and queue
     * buttons, the exit button, and onSeek for the seek bar.
     */
    public interface OnCarModeListener {
        void showQueueDialog();

        /**
         * Gets the seek bar's progress when the finger lifts, in the units setProgress used, which
         * are milliseconds.
         */
        void onSeek(int progress);

        void onPlayPause();

        void onNext();

        void onPrevious();

        void onPlayModeClick();

        void onExit();
    }

    public final TextView titleView, artistView;
    public final SeekBar seekBar;
    public final ImageButton exitButton, modeButton, previousButton, playButton, nextButton, queueButton;
    public final ImageView favoriteView;
    private OnCarModeListener listener;
    /**
     * These three fields are read only by their getters and hold what the icons currently show.
     */
    private boolean playing;
    private int playMode;
    private boolean favorite;

    public CarModeView(Context context) {
        this(context, null);
    }

    public CarModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        exitButton = button(android.R.drawable.ic_menu_close_clear_cancel);
        addView(exitButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // text() adds each view to this column itself, so the call order here is the on-screen
        // order, with the title above the artist.
        titleView = text(28);
        artistView = text(20);
        favoriteView = new ImageView(context);
        favoriteView.setImageResource(android.R.drawable.btn_star_big_off);
        // The star gets no click listener here; it only shows the state from setFavorite.
        addView(favoriteView);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        modeButton = button(android.R.drawable.ic_menu_rotate);
        previousButton = button(android.R.drawable.ic_media_previous);
        playButton = button(android.R.drawable.ic_media_play);
        nextButton = button(android.R.drawable.ic_media_next);
        queueButton = button(android.R.drawable.ic_menu_sort_by_size);
        for (ImageButton b : new ImageButton[]{modeButton, previousButton, playButton, nextButton, queueButton}) {
            // Width 0 with weight 1 splits the row's width equally among the five buttons.
            row.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        exitButton.setOnClickListener(v -> { if (listener != null) listener.onExit(); });
        modeButton.setOnClickListener(v -> { if (listener != null) listener.onPlayModeClick(); });
        previousButton.setOnClickListener(v -> { if (listener != null) listener.onPrevious(); });
        playButton.setOnClickListener(v -> { if (listener != null) listener.onPlayPause(); });
        nextButton.setOnClickListener(v -> { if (listener != null) listener.onNext(); });
        queueButton.setOnClickListener(v -> { if (listener != null) listener.showQueueDialog(); });
        // Only onStopTrackingTouch reports, so a drag sends one seek with the final position
        // instead of one per step, and a progress change made by setProgress never reaches the
        // listener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onSeek(bar.getProgress());
            }
        });
    }

    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private ImageButton button(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        // A transparent background drops the default button frame, leaving only the icon.
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public void setOnCarModeListener(OnCarModeListener listener) {
        this.listener = listener;
    }

    public void setSongInfo(String title, String artist) {
        titleView.setText(title);
        artistView.setText(artist);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The play mode as the service numbers it; shown as the mode button's level. */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        // The value is stored as given, with no range check, and becomes the drawable's level.
        modeButton.setImageLevel(playMode);
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        favoriteView.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** Position and duration in milliseconds. */
    public void setProgress(int position, int duration) {
        // A negative duration makes the max 0.
        seekBar.setMax(Math.max(duration, 0));
        // The max is set before the progress, so the new position is clamped against the new
        // duration, not the old one; SeekBar clamps progress into 0..max, so a position past the
        // duration shows as full.
        seekBar.setProgress(position);
    }
}
