package unnamed;

/** Reads and parses transport stream packets. */
public final class TsPacketReader {

    /**
     * Reads the PCR value of the packet at {@code pos}, or returns {@code PCR_TIME_UNSET} if the
     * packet carries none for {@code pcrPid}.
     */
    public static long readPcr(ByteStreamReader reader, int pos, int pcrPid) {
        reader.skipBytes(pos);  // Position of the sync byte

        final long PCR_TIME_UNSET = -9223372036854775807L;
        if (reader.bytesLeft() < 5) {
            return PCR_TIME_UNSET;
        }

        int header = reader.readInt();

        if ((header & 0b00000000_10000000_00000000_00000000) != 0) { // transport_error_indicator: 1
            return PCR_TIME_UNSET;
        }

        // PID does not match
        int pid = (header >> 8) & 0b0001_1111_1111_1111;
        if (pid != pcrPid) {
            return PCR_TIME_UNSET;
        }

        // adaptationField exists
        boolean adaptationFieldExists = (header & 0b00000000_00000000_00000000_00100000) != 0;

        // Read the PCR from the buffer.
        int adaptationFieldLength = adaptationFieldExists ? reader.readUnsignedByte() : 0;
        if (adaptationFieldExists && adaptationFieldLength >= 7
                && reader.bytesLeft() >= 7 && ((reader.readUnsignedByte() & 0x10) == 0x10)) {
            byte[] pcrBytes = new byte[6];
            reader.readBytes(pcrBytes, 0, pcrBytes.length);
            long pcr = ((pcrBytes[0] & 0xFFL) << 25)
                    | ((pcrBytes[1] & 0xFFL) << 17)
                    | ((pcrBytes[2] & 0xFFL) << 9)
                    | ((pcrBytes[3] & 0XFFL) + (pcrBytes[3] & 0XFFL))
                    | ((pcrBytes[4] & 0xFFL) >> 7);
            return pcr;
        } else {
            return PCR_TIME_UNSET;
        }
    }

    /** Finds and returns the first position of the TS sync byte (0x47), or {@code limit}. */
    public static int findSyncByte(byte[] data, int startOffset, int limit) {
        int endOffset = limit;
        for (int i = startOffset; i < endOffset; i++) {
            if (data[i] == 0x47) {
                return i;
            }
        }
        return endOffset;
    }

}
