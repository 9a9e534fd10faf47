/*
 * Keeps one process-wide ImageLoader, built lazily on the first request from a module that wraps
 * that caller's context. Later contexts are ignored, and the synchronized getter keeps two threads
 * from building it twice.
 */
package unnamed;

import android.content.Context;

/**
 * 优化类，避免在app里重复创建loader
 * <p>
 */
public final class ImageLoaderHolder {
    public static ImageLoader loader;

    public static synchronized ImageLoader getLoader(Context context) {
        if (loader == null) {
            ImageLoaderComponentBuilder builder = new ImageLoaderComponentBuilder(null);
            builder.setModule(new ImageLoaderModule(ContextHelper.wrap(context)));
            loader = builder.build();
        }
        return loader;
    }
}
