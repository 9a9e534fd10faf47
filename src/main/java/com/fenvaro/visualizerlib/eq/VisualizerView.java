package com.fenvaro.visualizerlib.eq;

import android.content.Context;

import unnamed.VisualizerSettings;

/**
 * The canvas visualizer of the equalizer visualizer screens: the app's VisualizerView fed from
 * the player's audio session.
 */
public class VisualizerView extends com.pelnotra.bassbooster.visualizer.VisualizerView {
    public VisualizerView(Context context) {
        super(context);
    }

    /** Mode 0 captures the player's audio session (playing or not, per the player). */
    public void setMode(int mode) {
        VisualizerSettings settings = VisualizerSettings.getInstance();
        boolean playing = settings.getPlayer() == null || settings.getPlayer().vi_isPlaying();
        startVisualizer(mode == 0 ? settings.getAudioSessionId() : mode, playing);
    }

    public void stop() {
        setVisualizerEnable(false);
    }

    public void release() {
        releaseVisualizer();
    }

    /** Frees the drawing bitmap; the view builds a new one if it draws again. */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmapCanvas = null;
    }
}
