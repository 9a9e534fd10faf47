package com.pelnotra.bassbooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.PlayIconAnimator;

/**
 * The round play/pause button of the player styles: shows the pause icon while played, and
 * morphs between the two on animatePlayPause().
 */
public class PlayPauseButton extends ImageView {
    private final PlayIconAnimator icon = new PlayIconAnimator();
    private boolean played;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(icon);
    }

    public void setColor(int color) {
        icon.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /** Moves the icon to the state set with setPlayed. */
    public void animatePlayPause() {
        if (played) {
            icon.animateToPause(true);
        } else {
            icon.animateToPlay(true);
        }
    }
}
