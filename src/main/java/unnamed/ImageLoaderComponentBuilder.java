package unnamed;

/** Builds the {@link ImageLoader} from the module that is set on it. */
public final class ImageLoaderComponentBuilder {
    private ImageLoaderModule module;

    public ImageLoaderComponentBuilder(Object unused) {
    }

    public void setModule(ImageLoaderModule module) {
        this.module = module;
    }

    public ImageLoader build() {
        return module.provideImageLoader();
    }
}
