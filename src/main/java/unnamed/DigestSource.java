/*
 * Content that feeds a byte range into several digests and reports its total length.
 */
package unnamed;

import java.io.IOException;
import java.security.MessageDigest;

public interface DigestSource {
    void updateDigests(
        MessageDigest[] digests,
        long offset,
        int count
    ) throws IOException;

    long getTotalLength();
}
