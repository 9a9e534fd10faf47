/*
 * Maps one of four integer type codes to the property animators that bring a list item view into
 * place: scale up from half size, fade in from transparent, or slide in horizontally from off
 * screen. BaseAnimAdapter builds one from a code and plays the returned animators together.
 */
package com.pelnotra.bassbooster.adapters.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper implements IAnimatorHelper {
    private int animatorType;

    public static final int SCALE_IN = 0x01;
    public static final int ALPHA_IN = 0x02;
    public static final int SLIDE_IN_LEFT = 0x03;
    public static final int SLIDE_IN_RIGHT = 0x04;

    public AnimatorHelper(int animatorType) {
        this.animatorType = animatorType;
    }

    @Override
    public Animator[] getAnimators(View view) {
        if (animatorType == SCALE_IN) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)
            };
        } else if (animatorType == ALPHA_IN) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        } else if (animatorType == SLIDE_IN_LEFT) {
            // Starting at minus the root view's width puts the item one full root width to the
            // left of its resting place; with a 1080-pixel root it moves from -1080 to 0.
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0)};
        } else if (animatorType == SLIDE_IN_RIGHT) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)};
        }
        // Any other code gives null, and the adapter then skips the animation.
        return null;
    }
}
