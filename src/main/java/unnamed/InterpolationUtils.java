/*
 * Provides float interpolation helpers, and helpers that fill in an AnimationBuilder's
 * interpolator or duration from a theme attribute only when the builder has none yet.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.RectF;

public class InterpolationUtils {
  public static float lerp(float startValue, float endValue, float fraction) {
    // Example: lerp(10, 20, 0.25) = 10 + 0.25 × 10 = 12.5. Fractions outside 0..1 extrapolate
    // rather than clamp.
    return startValue + fraction * (endValue - startValue);
  }

  public static float interpolateValue(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
    return interpolateRange(startValue, endValue, startFraction, endFraction, fraction, false);
  }

  /** With {@code overshoot}, fractions outside [0, 1] are extrapolated instead of clamped. */
  public static float interpolateRange(float startValue, float endValue, float startFraction, float endFraction, float fraction, boolean overshoot) {
    // The overshoot path lerps on the raw fraction and ignores startFraction and endFraction.
    if (overshoot && (fraction < 0.0f || fraction > 1.0f)) {
      return lerp(startValue, endValue, fraction);
    }

    // Without overshoot, fractions before the window clamp to startValue and fractions after it
    // clamp to endValue.
    if (fraction < startFraction) {
      return startValue;
    }
    if (fraction > endFraction) {
      return endValue;
    }
    // Remaps the fraction into the window. Example: with window 0.2..0.6 and fraction 0.4, ratio =
    // 0.2 / 0.4 = 0.5, so interpolating 0..100 yields 50.
    float ratio = (fraction - startFraction) / (endFraction - startFraction);
    return lerp(startValue, endValue, ratio);
  }

  public static final RectF TEMP_RECT = new RectF();

  public static boolean applyInterpolatorFromAttribute(
          AnimationBuilder builder, Context context, int attrResId, TimeInterpolator fallback) {
    // An attribute id of 0, or an interpolator that is already set, leaves the builder unchanged
    // and returns false.
    if (attrResId != 0 && builder.getInterpolator() == null) {
      builder.setInterpolator(MotionAttributes.resolveInterpolator(context, attrResId, fallback));
      return true;
    }
    return false;
  }

  public static boolean applyDurationFromAttribute(
          AnimationBuilder builder, Context context, int attrResId) {
    // -1 means unset both on the builder and as the fallback for resolveDuration, so an attribute
    // that does not resolve leaves the builder untouched and returns false.
    if (attrResId != 0 && builder.getDuration() == -1L) {
      int duration = MotionAttributes.resolveDuration(context, attrResId, -1);
      if (duration != -1) {
        builder.setDuration(duration);
        return true;
      }
    }
    return false;
  }
}
