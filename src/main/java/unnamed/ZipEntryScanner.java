/*
 * Scans an open ZipFile with a Set of ExtractedEntry and may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

public interface ZipEntryScanner {
    void scan(ZipFile zipFile, Set<ExtractedEntry> set) throws IOException;
}
