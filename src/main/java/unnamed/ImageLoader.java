package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a cover into an image view at a square size in dp, with a placeholder while loading and
 * on failure.
 */
public class ImageLoader {

    public static void loadImage(Context context, String path, int placeholder, int sizeDp, ImageView view) {
        int size = ViewUtils.dp2px(context, sizeDp);
        Glide.with(context).load(path).placeholder(placeholder).error(placeholder).override(size).into(view);
    }
}
