package com.pelnotra.bassbooster.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.musiceffect.view.EffectArcSeekbar;

/** The level arc around a {@link RotatView} knob: the effect screens' arc, set from the knob's degree (0..280). */
public class ArcProgressView extends EffectArcSeekbar {

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        setProgress(Math.round(degree * getMax() / 280f), false);
    }
}
