/*
 * Parses a metadata block from a stream into a TextMetadataBlock and supports only reading.
 * readBlock first reads a big integer with StreamUtils, then four strings in the order track,
 * album, artist, genre. Each string is preceded by a length that readStringLength reads and checks
 * against the block length. The block length argument is stored on the result unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class MetadataReader implements BlockReader {

    public static final BlockType[] SUPPORTED_TYPES = {BlockType.METADATA};

    @Override
    public MetadataBlock readBlock(BlockType type, InputStream is, long length)
            throws IOException {

        // Read before any string and passed as the block's constructor argument.
        BigInteger message = StreamUtils.readBigInteger(is);

        TextMetadataBlock moved = new TextMetadataBlock(message);

        // Four length-prefixed strings follow; each buffer gets a terminating zero. A string cut
        // short by the end of the stream throws EOFException.
        DataInputStream in = new DataInputStream(is);
        int track = readStringLength(is, length);
        // The extra zero byte is left out of the String, which is decoded with the platform
        // default charset.
        byte[] trackbyte = new byte[track + 1];
        in.readFully(trackbyte, 0, track);
        trackbyte[track] = 0;

        int album = readStringLength(is, length);
        byte[] albumbyte = new byte[album + 1];
        in.readFully(albumbyte, 0, album);
        albumbyte[album] = 0;

        int arist = readStringLength(is, length);
        byte[] artistbyte = new byte[arist + 1];
        in.readFully(artistbyte, 0, arist);
        artistbyte[arist] = 0;

        int genre = readStringLength(is, length);
        byte[] genrebyte = new byte[genre + 1];
        in.readFully(genrebyte, 0, genre);
        genrebyte[genre] = 0;

        moved.setTrack(new String(trackbyte, 0, track));
        moved.setAlbum(new String(albumbyte, 0, album));
        moved.setArtist(new String(artistbyte, 0, arist));
        moved.setGenre(new String(genrebyte, 0, genre));

        moved.setLength(length);

        return moved;
    }

    /**
     * Rejects a negative length and one of Integer.MAX_VALUE or more, which would overflow the
     * length + 1 buffer size. When the block length is zero or more, it also rejects a length
     * larger than it: with a block length of 100, a string length of 120 fails. A negative block
     * length skips only that last check.
     */
    private static int readStringLength(InputStream is, long blockLength) throws IOException {
        long size = StreamUtils.readLength(is);
        if (size < 0 || size >= Integer.MAX_VALUE || (blockLength >= 0 && size > blockLength)) {
            throw new IOException("Invalid string length in metadata block: " + size);
        }
        return (int) size;
    }

    @Override
    public BlockType[] getSupportedTypes() {
        // A copy is returned so callers cannot change the shared static array.
        return SUPPORTED_TYPES.clone();
    }

    @Override
    public boolean supportsWrite() {
        return false;
    }
}
