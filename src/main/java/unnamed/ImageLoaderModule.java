package unnamed;

import android.content.Context;

/** Supplies the {@link ImageLoader} of {@link ImageLoaderHolder}, with the application context. */
public final class ImageLoaderModule {
    public final Context context;

    public ImageLoaderModule(Context context) {
        this.context = context;
    }

    public ImageLoader provideImageLoader() {
        return new ImageLoader();
    }
}
