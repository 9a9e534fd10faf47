/*
 * Supplies the animators that play when a list item view appears.
 */
package com.pelnotra.bassbooster.adapters.anim;

import android.animation.Animator;
import android.view.View;

public interface IAnimatorHelper {
    Animator[] getAnimators(View view);
}
