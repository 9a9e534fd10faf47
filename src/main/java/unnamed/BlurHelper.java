package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A blurred copy of a bitmap ({@link BitmapBlurrer}) as a drawable. */
public final class BlurHelper {
    private BlurHelper() {
    }

    public static Drawable blur(Bitmap source, Context context, int radius) {
        return new BitmapDrawable(context.getResources(), BitmapBlurrer.blur(source, context, radius));
    }
}
