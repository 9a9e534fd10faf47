/*
 * Holds two ByteBuffers and three long values fixed at construction. The static getters take the
 * record as their argument and return its fields directly. The marker parameter is not kept.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ZipRecord {
    public final ByteBuffer buffer;
    public final long size;
    public final long offset;
    public final long limit;
    public final ByteBuffer trailer;

    public ZipRecord(ByteBuffer buffer, long size, long offset, long limit, ByteBuffer trailer, ZipRecordMarker marker) {
        this.buffer = buffer;
        this.size = size;
        this.offset = offset;
        this.limit = limit;
        this.trailer = trailer;
    }

    /**
     * Passing a null record to any of these getters throws a NullPointerException.
     */
    public static long getSize(ZipRecord record) {
        return record.size;
    }

    public static long getOffset(ZipRecord record) {
        return record.offset;
    }

    public static long getLimit(ZipRecord record) {
        return record.limit;
    }

    public static ByteBuffer getTrailer(ZipRecord record) {
        return record.trailer;
    }

    public static ByteBuffer getBuffer(ZipRecord record) {
        return record.buffer;
    }
}
