package unnamed;

/**
 * Transcodes a held resource of type Z into one of type R.
 */
public interface ResourceConverter<Z, R> {
    ResourceHolder<R> transcode(ResourceHolder<Z> resource, LoadOptions options);
}
