/*
 * Inflates a floating removal target made of an icon, a background panel and a Lottie animation,
 * and reports how that animation finishes to a single RemoveListener. The constructor inflates the
 * layout into this view and then looks up the three children, so all fields are ready once
 * construction returns. setRemoveBackground switches the icon and panel between an active and an
 * idle look while something is held over the target. startAnimation plays the animation and calls
 * onRemoveEnd when it ends or onRemoveCancel when it is cancelled. The listener field is read only
 * when those callbacks fire, so it can be set or replaced at any time before then.
 */
package com.fenvaro.musicslidelib.view;

import multiPlayback.musicplayer.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;


public class FloatingRemoveView extends LinearLayout {
    public ImageView removeIcon;
    public RelativeLayout removeBackground;
    public LottieAnimationView animationView;
    /**
     * A null listener makes both animation callbacks do nothing.
     */
    public RemoveListener listener;

    public FloatingRemoveView(Context context) {
        this(context, null);
    }

    public FloatingRemoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingRemoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because initViews finds the children this call attaches to
        // the view.
        LayoutInflater.from(context).inflate(R.layout.slide_view_floating_remove, this);
        initViews();
    }

    /**
     * Each lookup returns null for an id the inflated layout lacks, and the later methods use
     * these fields directly.
     */
    public final void initViews() {
        removeIcon = (ImageView) findViewById(R.id.iv_remove);
        removeBackground = (RelativeLayout) findViewById(R.id.rl_floating_remove_bg);
        animationView = (LottieAnimationView) findViewById(R.id.lottieAnimation);
    }

    /**
     * Each call drops the listeners of the run before and adds a new pair to animationView, so
     * each run reaches them once.
     */
    public void startAnimation() {
        if (animationView != null) {
            animationView.removeAllUpdateListeners();
            animationView.removeAllAnimatorListeners();
            animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Speed is set when each run starts, so every run plays at twice the normal
                    // rate.
                    animationView.setSpeed(2);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onRemoveEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (listener != null) {
                        listener.onRemoveCancel();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animationView.playAnimation();
        }
    }

    public void setFloatingRemoveListener(RemoveListener listener) {
        this.listener = listener;
    }

    /**
     * True shows the "on" icon over the floating_title_line_color background; false restores the
     * plain icon over a transparent one.
     */
    public void setRemoveBackground(boolean active) {
        if (active) {
            removeIcon.setImageResource(R.drawable.slide_ic_remove_on);
            removeBackground.setBackgroundColor(getResources().getColor(R.color.floating_title_line_color));
        } else {
            removeIcon.setImageResource(R.drawable.slide_ic_remove);
            removeBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * SideView implements this and hides the remove view on either callback.
     */
    public interface RemoveListener {
        void onRemoveEnd();

        void onRemoveCancel();
    }

}
