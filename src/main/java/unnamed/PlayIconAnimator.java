/*
 * Draws a white play triangle that morphs into two pause bars, driven by one progress value from 0
 * (play) to 1 (pause). Each show or animate method cancels any running animation, then either
 * jumps to its target or animates there over 200 ms. draw builds two filled four-point shapes
 * whose corners are interpolated by progress.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The floating play button's icon: a play triangle that morphs into two pause bars and back,
 * animated or at once.
 */
public class PlayIconAnimator extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 0 shows play, 1 shows pause. */
    private float progress;
    private ValueAnimator animator;

    public PlayIconAnimator() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void animateToPause(boolean animate) {
        moveTo(1f, animate);
    }

    public void animateToPlay(boolean animate) {
        moveTo(0f, animate);
    }

    public void showPause(boolean animate) {
        moveTo(1f, animate);
    }

    public void showPlay(boolean animate) {
        moveTo(0f, animate);
    }

    private void moveTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = target;
            invalidateSelf();
            return;
        }
        // Starting from the current progress, not from 0 or 1, lets an interrupted animation turn
        // around without a jump.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The icon fills a centred square whose side is half the shorter bound. For bounds of
        // 100×60, s is 30, left is 35, top is 15, and each bar is 10 wide.
        float s = Math.min(b.width(), b.height()) * 0.5f;
        float left = b.exactCenterX() - s / 2;
        float top = b.exactCenterY() - s / 2;
        float barWidth = s / 3;
        path.reset();
        // Left half: from the triangle's upper part to the left pause bar.
        path.moveTo(left, top);
        // At progress 0 this shape is the triangle's left half, with its inner edge on the
        // centreline from a quarter to three quarters of the height. At 1 it becomes the left bar,
        // barWidth wide and full height.
        path.lineTo(lerp(left + s / 2, left + barWidth, progress), lerp(top + s / 4, top, progress));
        path.lineTo(lerp(left + s / 2, left + barWidth, progress), lerp(top + s * 3 / 4, top + s, progress));
        path.lineTo(left, top + s);
        path.close();
        // Right half: from the triangle's tip to the right pause bar.
        path.moveTo(lerp(left + s / 2, left + s - barWidth, progress), lerp(top + s / 4, top, progress));
        // At progress 0 both right-hand corners sit on the tip (left+s, top+s/2), so this shape
        // collapses into the triangle's right half. At 1 they spread to the top and bottom of the
        // right bar, leaving a gap of s/3 between the bars.
        path.lineTo(lerp(left + s, left + s, progress), lerp(top + s / 2, top, progress));
        path.lineTo(lerp(left + s, left + s, progress), lerp(top + s / 2, top + s, progress));
        path.lineTo(lerp(left + s / 2, left + s - barWidth, progress), lerp(top + s * 3 / 4, top + s, progress));
        path.close();
        canvas.drawPath(path, paint);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
