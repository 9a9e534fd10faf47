/*
 * Animates a view's background color with an ArgbEvaluator. fadeIn goes from initialColor to
 * targetColor unless the view is already shown, and fadeOut goes back the other way with no such
 * check. When skipAnimation is set, the duration is zero, so the final color is applied at once.
 * applyTargetColor sets the target color with no animation.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

public class ShowHideColorAnimator extends ViewAnimatorBase {
	public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
	/**
	 * The default 0 is fully transparent in ARGB.
	 */
	public int targetColor = 0;
	public boolean skipAnimation = false;

	public ShowHideColorAnimator(View target, int baseAlpha, int initialColor) {
		super(target, baseAlpha);
		this.initialColor = initialColor;
	}

	@Override
	public void fadeIn() {
		// alreadyShown comes from the base class. Only fadeIn checks it.
		if (alreadyShown) return;

		ValueAnimator fadeValueAnimator = ValueAnimator.ofObject(argbEvaluator,
				initialColor,
				targetColor);
		fadeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				view.setBackgroundColor((int) valueAnimator.getAnimatedValue());
			}
		});

		// Only the show animator is handed to trackAnimator. fadeOut's animator is not.
		trackAnimator(fadeValueAnimator);

		// Set up the final properties for the show animation
		fadeValueAnimator.setInterpolator(new pb0());
		fadeValueAnimator
				.setDuration(skipAnimation ? 0 : duration)
				.start();
	}

	@Override
	public void fadeOut() {
		ValueAnimator fadeValueAnimator = ValueAnimator.ofObject(argbEvaluator,
				targetColor,
				initialColor);
		fadeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				view.setBackgroundColor((int) valueAnimator.getAnimatedValue());
			}
		});
		// Fade out the view
		// Set up the final properties for the hide animation
		fadeValueAnimator.setInterpolator(new pb0());
		fadeValueAnimator
				.setDuration(skipAnimation ? 0 : duration)
				.start();
	}

	@Override
	public void applyTargetColor() {
		view.setBackgroundColor(targetColor);
	}

	public int initialColor;
}
