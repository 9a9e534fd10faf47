/*
 * Turns a CacheRecord into one flat byte array: key and tag as zero-terminated UTF-8, then
 * timestamp and expiry as 8-byte big-endian longs, then the raw data. One in-memory buffer is
 * reused on every call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CacheRecordWriter {
    private final ByteArrayOutputStream byteArrayOutputStream;
    private final DataOutputStream dataOutputStream;

    public CacheRecordWriter() {
        // 512 is only the starting capacity, and the stream grows for larger records. Both streams
        // are kept so toBytes can reuse them.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
        this.byteArrayOutputStream = byteArrayOutputStream;
        this.dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    }

    /**
     * The trailing zero byte ends the string, so the reader has to scan for it. The string's own
     * UTF-8 bytes come before it with no length prefix.
     */
    public static void writeString(DataOutputStream dataOutputStream, String str) throws IOException {
        dataOutputStream.write(str.getBytes(StandardCharsets.UTF_8));
        dataOutputStream.writeByte(0);
    }

    public final byte[] toBytes(CacheRecord cacheRecord) {
        // Clears output left from the previous call. Because this buffer is shared, calls must not
        // overlap.
        this.byteArrayOutputStream.reset();
        try {
            writeString(this.dataOutputStream, cacheRecord.key);
            // A null tag is written as the bare terminator, so a null tag and an empty tag give
            // the same bytes.
            writeString(this.dataOutputStream, cacheRecord.tag == null ? "" : cacheRecord.tag);
            this.dataOutputStream.writeLong(cacheRecord.timestamp);
            this.dataOutputStream.writeLong(cacheRecord.expiry);
            // The data has no length prefix and runs to the end of the array. For example, key
            // "ab", null tag and 10 data bytes give 3+1+8+8+10 = 30 bytes.
            this.dataOutputStream.write(cacheRecord.data);
            this.dataOutputStream.flush();
            return this.byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // The streams are in memory, so an IOException is not expected here. It is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
