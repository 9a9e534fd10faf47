/*
 * Holds a primary and a fallback source and builds an AdRequestHolder from the fallback, or from a
 * NoOpListener around this pair when there is none.
 */
package unnamed;

public final class SourcePair {

    public final PrimarySource primarySource;

    public final FallbackSource fallbackSource;

    /**
     * The primary source plays no part here; both branches use LoaderDefaults.DEFAULT.
     */
    public final AdRequestHolder createLoader() {
        return this.fallbackSource != null ? new AdRequestHolder(this.fallbackSource, LoaderDefaults.DEFAULT) : new AdRequestHolder(new NoOpListener(this), LoaderDefaults.DEFAULT);
    }

    public SourcePair(PrimarySource primarySourceFactory, FallbackSource fallbackSourceFactory) {
        this.primarySource = primarySourceFactory;
        this.fallbackSource = fallbackSourceFactory;
    }

    public final PrimarySource getPrimarySource() {
        return this.primarySource;
    }

    public final FallbackSource getFallbackSource() {
        return this.fallbackSource;
    }
}
