/*
 * Ordered registry of Glide ImageHeaderParser instances; adding and fetching both synchronize on
 * the registry.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {
    public final List<ImageHeaderParser> parsers = new ArrayList<>();

    public synchronized void addParser(ImageHeaderParser imageHeaderParser) {
        this.parsers.add(imageHeaderParser);
    }

    public synchronized List<ImageHeaderParser> getParsers() {
        // Returns the backing list itself, not a copy, so parsers added later also show up in the
        // returned list.
        return this.parsers;
    }
}
