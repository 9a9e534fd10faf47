/*
 * Singleton source that ignores the uri and map and returns a new one-element array holding
 * StreamExtractor(0) on each call.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class MediaExtractorFactory implements ExtractorSource {
    public static final MediaExtractorFactory INSTANCE = new MediaExtractorFactory();

    @Override
    public final ContainerExtractor[] createExtractors(Uri uri, Map map) {
        return new ContainerExtractor[]{new StreamExtractor(0)};
    }
}
