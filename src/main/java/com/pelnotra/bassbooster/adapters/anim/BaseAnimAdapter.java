/*
 * Adds entry animations to a list adapter: an item attached to the window while its RecyclerView
 * is scrolling gets the current helper's animators, played together for a set duration. A scroll
 * listener added in onAttachedToRecyclerView records the scroll state and is removed on detach, so
 * the check in onViewAttachedToWindow only sees scrolling after that attach. The helper starts as
 * a scale-in and can be replaced by a type code or by an instance.
 */
package com.pelnotra.bassbooster.adapters.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;

import java.util.List;

import unnamed.BaseSongHolder;
import unnamed.ListAdapter;

public abstract class BaseAnimAdapter<T, K extends BaseSongHolder> extends ListAdapter<T, K> {
    private IAnimatorHelper mAnimatorHelper;
    /**
     * Stays idle until the listener reports a change, so views attached before any scrolling are
     * not animated.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Milliseconds applied to the whole animator set.
     */
    private int mDuration = 300;
    private RecyclerView.OnScrollListener mScrollListener;

    public BaseAnimAdapter(List<T> dataSet) {
        super(dataSet);
        setAnimator(AnimatorHelper.SCALE_IN);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }
        };
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mScrollListener != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
            mScrollListener = null;
        }
    }

    public void setAnimator(IAnimatorHelper animatorHelper) {
        this.mAnimatorHelper = animatorHelper;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        // Only items that appear while the list is scrolling get animated
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE && mAnimatorHelper != null && CooApplication.getInstance().listAnimationEnabled) {
            final Animator[] animators = mAnimatorHelper.getAnimators(holder.itemView);
            // A null or empty array, such as the one an unknown type code gives, means no
            // animation.
            if (animators != null && animators.length > 0) {
                final AnimatorSet setAnimator = new AnimatorSet();
                setAnimator.playTogether(animators);
                setAnimator.setDuration(mDuration).start();
            }
        }
    }

    public void setAnimator(final int type) {
        mAnimatorHelper = new AnimatorHelper(type);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }
}
