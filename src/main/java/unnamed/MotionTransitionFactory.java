/*
 * Visibility transition pairing a fade with a scale effect that starts at 0.92 with growing off,
 * and returning fixed motion theme attributes for enter duration and easing whatever the
 * direction.
 */
package unnamed;

public final class MotionTransitionFactory extends VisibilityTransition<FadeEffect> {
    public static final int ENTER_DURATION = MotionAttrs.motionDurationLong1;
    public static final int ENTER_EASING = MotionAttrs.motionEasingStandard;

    public MotionTransitionFactory() {
        super(createState(), createSpringForce());
    }

    /**
     * Builds the secondary effect, which is a ScaleEffect, not a spring force.
     */
    public static VisibilityEffect createSpringForce() {
        ScaleEffect scale = new ScaleEffect();
        scale.setGrowing(false);
        scale.setStartScale(0.92f);
        return scale;
    }

    public static FadeEffect createState() {
        return new FadeEffect();
    }

    @Override // unnamed.VisibilityTransition
    public int getEnterDuration(boolean forward) {
        return ENTER_DURATION;
    }

    @Override // unnamed.VisibilityTransition
    public int getEnterEasing(boolean forward) {
        return ENTER_EASING;
    }

}
