package unnamed;

/**
 * Reads bits from NAL unit data, skipping emulation prevention bytes.
 */
public final class NalBitReader {
    public byte[] data;
    public int pos;
    public int byteLimit;
    /**
     * Counts the bits already read from data[pos], 0 to 7, taken most significant first.
     */
    public int bitPosition;

    /**
     * Creates a new instance for reading unescaped NAL unit data stored in the specified data array
     * starting from the specified offset, up to the offset {@code limit} (exclusive).
     *
     * @param data   The NAL unit data.
     * @param offset The offset of the data from which to start reading.
     * @param limit  The (exclusive) limit of the data to be read.
     */
    public NalBitReader(byte[] data, int offset, int limit) {
        this.data = data;
        this.pos = offset;
        this.byteLimit = limit;
        bitPosition = 0;
        checkInvariants();
    }

    /**
     * Reads a single bit.
     *
     * @return True if the bit is a 1, false if it is a 0.
     */
    public final boolean readBit() {
        // The mask moves right as bits are read: bitPosition 0 tests 0x80 and bitPosition 7 tests
        // 0x01.
        boolean returnValue = (data[pos] & (0x80 >> bitPosition)) != 0;
        skipBit();
        return returnValue;
    }

    /**
     * Reads up to 32 bits.
     *
     * @param numBits The number of bits to read.
     * @return An {@code int} whose bottom {@code numBits} bits encode the read data.
     */
    public final int readBits(int numBits) {
        // Whole bytes are taken high bits first; the last partial byte is shifted right, so its
        // remaining bits stay unread.
        int returnValue   = 0;
        bitPosition += numBits;
        while (bitPosition > 8) {
            bitPosition -= 8;
            returnValue |= (0xFF & data[pos]) << bitPosition;
            // A step of two skips an emulation prevention byte 0x03 that follows two zero bytes.
            pos += isEscapedByte(pos + 1) ? 2 : 1;
        }
        returnValue |= (0xFF & data[pos]) >> (8 - bitPosition);
        int unusedBits = 32 - numBits;
        if (bitPosition == 8) {
            bitPosition = 0;
            pos += isEscapedByte(pos + 1) ? 2 : 1;
        }
        // Keeps only the low numBits bits; for 32 bits the shift is 0 and nothing is masked.
        int result = returnValue & (0xFFFFFFFF >>> unusedBits);
        checkInvariants();
        return result;
    }

    /**
     * Skips a single bit.
     */
    public final void skipBit() {
        if (++bitPosition == 8) {
            bitPosition = 0;
            pos += isEscapedByte(pos + 1) ? 2 : 1;
        }
        checkInvariants();
    }

    /**
     * Skips bits.
     *
     * @param numBits The number of bits to skip.
     */
    public final void skipBits(int numBits) {
        int oldPos = pos;
        int numBytes = numBits / 8;
        pos = pos + numBytes;
        bitPosition = bitPosition + (numBits - (numBytes * 8));
        if (bitPosition > 7) {
            pos++;
            bitPosition -= 8;
        }
        // Scans the bytes that were stepped over; each escape byte found pushes pos one further.
        for (int i = oldPos + 1; i <= pos; i++) {
            if (isEscapedByte(i)) {
                pos++;
                i += 2; // skip the next two bytes
            }
        }
        checkInvariants();
    }

    /**
     * Reads an unsigned exponential Golomb code.
     *
     * @return The value of the parsed code.
     */
    public final int readUnsignedExpGolomb() {
        return readExpGolombCode();
    }

    /**
     * Reads a signed exponential Golomb code.
     *
     * @return The value of the parsed code.
     */
    public final int readSignedExpGolomb() {
        int ueGolomb = readExpGolombCode();
        // Codes 0, 1, 2, 3, 4 map to 0, 1, -1, 2, -2.
        int i = (((ueGolomb % 2) == 0) ? -1 : 1);
        return i * ((ueGolomb + 1) / 2);
    }

    /**
     * Reads an unsigned exponential Golomb code.
     *
     * @return The read value.
     */
    public final int readExpGolombCode() {
        int zeros = 0;
        while (!readBit()) {
            zeros++;
        }
        // k zero bits, then a 1, then k more bits give 2^k - 1 plus those bits: 00101 gives 3 + 1
        // = 4.
        return (1 << zeros) - 1 + (zeros > 0 ? readBits(zeros) : 0);
    }

    public final void checkInvariants() {
        // pos may equal byteLimit only on a byte boundary, once the last bit has been consumed.
        boolean condition = pos >= 0 && (pos < byteLimit || (pos == byteLimit && bitPosition == 0));
        Checks.checkState(condition);
    }

    public final boolean isEscapedByte(int byteIndex) {
        // An index below 2 has no two earlier bytes, and an index at or past byteLimit is never
        // read.
        return byteIndex >= 2 && byteIndex < byteLimit
                && data[byteIndex] == 3
                && data[byteIndex - 2] == 0
                && data[byteIndex - 1] == 0;
    }
}
