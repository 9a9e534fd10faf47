package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;

/**
 * Holds the attribute values read for a progress indicator.
 */
public abstract class ProgressIndicatorSpec {

    /**
     * The color tint states of the indicators in the progress indicator.
     */
    @NonNull
    public int[] indicatorColors = new int[0];

    /**
     * The color of the track for which the indicators move along.
     */
    @ColorInt
    public int trackColor;

    /**
     * The width / thickness for both the track and the indicators.
     */
    @Px
    public int trackThickness;

    /**
     * The corner radius, at most half of the track thickness.
     */
    @Px
    public int trackCornerRadius;

    /**
     * The animation behavior of showing the progress indicator.
     */
    public int showAnimationBehavior;

    /**
     * The animation behavior of hiding the progress indicator.
     */
    public int hideAnimationBehavior;

    /**
     * All attributes come from one TypedArray that is recycled at the end, so both init methods
     * must run before that recycle.
     */
    public ProgressIndicatorSpec(@NonNull Context context, @NonNull AttributeSet attrs,
                                 @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {

        Resources res = context.getResources();
        // Used only when the trackThickness attribute is absent.
        int defaultTrackThickness = res.getDimensionPixelSize(MaterialDimens.mtrl_progress_track_thickness);

        TypedArray a =
                ThemeAttributes.obtain(
                        context, attrs, MaterialStyleables.BaseProgressIndicator, defStyleAttr, defStyleRes);
        trackThickness =
                DimensionResolver.getDimensionPixelSize(
                        context,
                        a,
                        MaterialStyleables.BaseProgressIndicator_trackThickness,
                        defaultTrackThickness);
        // The radius is capped at half the thickness, rounded down by integer division: a
        // thickness of 5 allows a radius of at most 2.
        trackCornerRadius =
                Math.min(
                        DimensionResolver.getDimensionPixelSize(context, a, MaterialStyleables.BaseProgressIndicator_trackCornerRadius, 0),
                        trackThickness / 2);
        // 0 means no animation; any other value enables it, as the isEnabled methods check.
        showAnimationBehavior =
                a.getInt(MaterialStyleables.BaseProgressIndicator_showAnimationBehavior, 0);
        hideAnimationBehavior =
                a.getInt(MaterialStyleables.BaseProgressIndicator_hideAnimationBehavior, 0);

        // Indicator colors must be set first, because the default track color is read from
        // indicatorColors[0].
        initIndicatorColors(context, a);
        initTrackColor(context, a);

        a.recycle();
    }

    /**
     * Initialization of progress indicator colors.
     */
    public final void initIndicatorColors(@NonNull Context context, @NonNull TypedArray a) {
        if (a.hasValue(MaterialStyleables.BaseProgressIndicator_indicatorColor)) {
            // Uses single color to initialize progress indicator color.
            if (a.peekValue(MaterialStyleables.BaseProgressIndicator_indicatorColor).type
                    != TypedValue.TYPE_REFERENCE) {
                indicatorColors = new int[]{a.getColor(MaterialStyleables.BaseProgressIndicator_indicatorColor, -1)};
            } else {
                // Uses color array to initialize progress indicator color.
                int indicatorColorsId = a.getResourceId(MaterialStyleables.BaseProgressIndicator_indicatorColor, -1);
                indicatorColors =
                        context
                                .getResources()
                                .getIntArray(indicatorColorsId);
                // An empty array would leave no index 0 for initTrackColor to read, so it is
                // rejected here.
                if (indicatorColors.length == 0) {
                    throw new IllegalArgumentException(
                            "indicatorColors cannot be empty when indicatorColor is not used.");
                }
            }

            return;
        }

        // Uses the colorPrimary color as the default color.
        int defaultIndicatorColor = com.google.android.material.color.MaterialColors.getColor(context, MaterialAttrs.colorPrimary, -1);
        indicatorColors = new int[]{defaultIndicatorColor};
    }

    /**
     * Initialization of progress indicator track color.
     */
    public final void initTrackColor(@NonNull Context context, @NonNull TypedArray a) {
        if (a.hasValue(MaterialStyleables.BaseProgressIndicator_trackColor)) {
            trackColor = a.getColor(MaterialStyleables.BaseProgressIndicator_trackColor, -1);
        } else {
            // With no explicit track color, the track uses the first indicator color at the
            // theme's disabledAlpha, or 0.2 when the theme gives none.
            trackColor = indicatorColors[0];
            TypedArray androidAttrs =
                    context
                            .getTheme()
                            .obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
            float disabledAlpha = androidAttrs.getFloat(/* index= */ 0, /* defValue= */ 0.2f);
            androidAttrs.recycle();
            // The alpha is truncated to an int: 0.2 * 255 = 51.
            trackColor = com.google.android.material.color.MaterialColors.compositeARGBWithAlpha(trackColor, (int) (disabledAlpha * 255));
        }
    }

    /**
     * Any nonzero behavior counts as enabled.
     */
    public boolean isShowAnimationEnabled() {
        return showAnimationBehavior != 0;
    }

    public boolean isHideAnimationEnabled() {
        return hideAnimationBehavior != 0;
    }

    public abstract void onSpecUpdated();
}
