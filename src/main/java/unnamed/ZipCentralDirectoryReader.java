/*
 * Locates the ZIP end-of-central-directory record at the tail of a file and reads or rewrites its
 * central directory offset and size fields. findEndOfCentralDirectory returns a little-endian
 * buffer positioned at the record together with its absolute file offset, and the field accessors
 * read relative to that buffer's position.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ZipCentralDirectoryReader {

    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);

        // The offset field lies 16 bytes into the record; getCentralDirectorySize reads the size
        // field 12 bytes in.
        int offset = eocd.position() + 16;

        return readUint32(eocd, offset);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);

        int offset = eocd.position() + 12;

        return readUint32(eocd, offset);
    }

    public static Pair findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        if (file.length() < 22) return null;

        final int SUPPORTED_COMMENT_LENGTH = 65535;

        // Trying a zero-length comment first reads only the last 22 bytes; the wider search reads
        // up to 65,535 more.
        Pair pair = findEocdInRange(file, 0);
        if (pair != null) return pair;

        return findEocdInRange(file, SUPPORTED_COMMENT_LENGTH);
    }

    public static void setCentralDirectoryOffset(ByteBuffer endOfCentralDir, long value) {
        checkLittleEndian(endOfCentralDir);

        int offset = endOfCentralDir.position() + 16;

        // Rejects values that do not fit an unsigned 32-bit field before truncating to int.
        if((value < 0) || (value > 0xffff_ffffl)) {
            throw new IllegalArgumentException("uint32 value of out range: " + value);
        }

        endOfCentralDir.putInt(offset, (int) value);
    }

    public static Pair findEocdInRange(RandomAccessFile file, int maxPossibleCommentLength) throws IOException {
        long fileLength = file.length();
        if (fileLength < 22) return null;

        long fileSize = maxPossibleCommentLength + 22;
        fileSize = Math.min(fileSize, fileLength);

        // Reads at most the record size plus the comment allowance, so a 100-byte file with the
        // 65,535 allowance is read whole from offset 0.
        ByteBuffer readBuffer = ByteBuffer.allocate((int) fileSize);
        readBuffer.order(ByteOrder.LITTLE_ENDIAN);

        long offset = fileLength - readBuffer.capacity();
        file.seek(offset);
        file.readFully(readBuffer.array(), readBuffer.arrayOffset(), readBuffer.capacity());

        checkLittleEndian(readBuffer);
        int eocdIndex = findEocdInBuffer(readBuffer);

        if (eocdIndex == -1) return null;

        ((Buffer) readBuffer).position(eocdIndex);
        ByteBuffer eocdBuffer = readBuffer.slice();
        eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // The slice starts at the record, so its index 0 is the record's first byte.
        return Pair.create(eocdBuffer, offset + eocdIndex);
    }

    // Scans backwards for the EOCD signature whose comment length field equals its distance from the buffer end.
    private static int findEocdInBuffer(ByteBuffer buf) {
        int bufCapacity = buf.capacity();
        if (bufCapacity < 22) return -1;

        int startPosition = bufCapacity - 22;
        // Example: a 100-byte buffer starts at 78 and tests comment lengths 0 through 78.
        int maxCommentLength = Math.min(startPosition, 65535);

        for (int expectedCommentLength = 0; expectedCommentLength <= maxCommentLength; expectedCommentLength++) {
            int eocdOffset = startPosition - expectedCommentLength;

            if (buf.getInt(eocdOffset) == 0x06054b50
                    && (char) buf.getShort(eocdOffset + 20) == expectedCommentLength) {
                return eocdOffset;
            }
        }

        return -1;
    }

    public static void checkLittleEndian(ByteBuffer buf) {
        if (buf.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little" + " endian");
        }
    }

    public static long readUint32(ByteBuffer buf, int offset) {
        int result = buf.getInt(offset);
        // Masking reads the int as unsigned, so a stored -1 comes back as 4294967295.
        return result & 0x0000_0000_ffff_ffffl;
    }
}
