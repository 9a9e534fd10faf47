/*
 * Parses a FLAC stream and hands its audio frames, timestamps and seek map to an extractor output.
 * read() is a state machine advanced one step per call: it skips leading ID3 data, keeps the first
 * 42 bytes as the stream header, checks the stream marker, reads metadata blocks into a
 * FlacStreamInfo, checks the first frame's sync code and sets up seeking, then streams frames.
 * While streaming, input passes through a 32 KiB buffer that findSyncFrame scans for the next
 * frame header; bytes before that header are written as the current frame and outputFrameTimestamp
 * closes it. init() must run before read() so trackOutput exists, and seek() resets the state and
 * counters read() relies on.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcc;
import com.google.android.gms.internal.ads.zzfri;

import java.util.Arrays;
import java.util.Objects;

public final class FlacExtractor implements Extractor
{
    public static final ExtractorsFactory FACTORY = FlacExtractorFactory.INSTANCE;
    /**
     * Filled with the first 42 bytes after any ID3 data in state 1, then passed to getFormat once
     * the metadata blocks are read.
     */
    public final byte[] streamHeader;
    public final SampleNumberHolder frameInfo;
    public ExtractorOutput extractorOutput;
    public TrackOutput trackOutput;
    public FlacStreamInfo streamInfo;
    /**
     * Number of bytes skipped at the start of each frame before searching for the next header; the
     * stream's minimum frame size, but at least 6.
     */
    public int maxFrameSize;
    /**
     * Parse step for read(): 0 ID3, 1 stream header, 2 marker, 3 metadata blocks, 4 first frame
     * and seek map, 5 or any other value frame streaming.
     */
    public int state;
    public Metadata metadata;
    public FlacBinarySearchSeeker seeker;
    /**
     * Sample number of the first sample in the frame being collected; -1 after a seek to a nonzero
     * time, meaning read() must look it up again.
     */
    public long sampleCount;
    /**
     * Bytes already sent to trackOutput for the frame being collected; becomes the sample size
     * passed to sampleMetadata.
     */
    public int frameBytes;
    /**
     * The two bytes peeked at the first frame in state 4; every later frame header check compares
     * against it.
     */
    public int syncCode;
    /**
     * Holds input while streaming; its position marks the next byte not yet sent and its limit the
     * end of valid data.
     */
    public final ByteStreamReader frameBuffer;

    public FlacExtractor(int flags)
    {
        super();
        this.streamHeader = new byte[42];
        this.frameBuffer = new ByteStreamReader(new byte[32768], 0);
        this.frameInfo = new SampleNumberHolder();
        this.state = 0;
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput)
    {
        // The ID3 peek moves the peek position past any ID3 data, as read() relies on in state 0,
        // so the four bytes peeked next are the ones after it.
        FlacMetadataReader.peekId3Metadata(extractorInput, false);
        ByteStreamReader byteStreamReader = new ByteStreamReader(4);
        byte[] bytes = byteStreamReader.getData();
        ((ByteReader) extractorInput).peekFully(bytes, 0, 4, false);
        // "fLaC" stream marker
        return byteStreamReader.readUnsignedInt() == 1716281667L;
    }

    /**
     * Looks for the next frame header from the buffer's current position. While at least 16 bytes
     * remain after a candidate it checks each byte; a match puts the position back at the header
     * and returns its sample number from frameInfo. With more input possible, a miss leaves the
     * position at the first unchecked byte so it is scanned again after a refill. At end of input
     * it scans on until maxFrameSize bytes from the limit, treats headers cut off by the data's
     * end as no match, and on failure moves to the limit and returns -1.
     */
    public final long findSyncFrame(final ByteStreamReader byteStreamReader, final boolean endOfInput) {
        Objects.requireNonNull(this.streamInfo);
        int i = byteStreamReader.getPosition();
        while (i <= byteStreamReader.limit() - 16)
        {
            byteStreamReader.setPosition(i);
            if (FlacFrameReader.checkAndReadFrameHeader(byteStreamReader, this.streamInfo, this.syncCode, this.frameInfo)) {
                byteStreamReader.setPosition(i);
                return this.frameInfo.sampleNumber;
            }
            ++i;
        }
        if (endOfInput) {
            while (i <= byteStreamReader.limit() - this.maxFrameSize)
            {
                byteStreamReader.setPosition(i);
                boolean found = false;
                frameCheck: {
                    try
                    {
                        found = FlacFrameReader.checkAndReadFrameHeader(byteStreamReader, this.streamInfo, this.syncCode, this.frameInfo);
                    }
                    catch (IndexOutOfBoundsException ex)
                    {
                        // a header cut off by the end of the data is no match
                        break frameCheck;
                    }
                    // A header also counts only if the check left the position within the valid
                    // data.
                    boolean withinLimit = false;
                    if (byteStreamReader.getPosition() <= byteStreamReader.limit()) {
                        withinLimit = true;
                    }
                    found = (withinLimit && found);
                }
                if (found) {
                    byteStreamReader.setPosition(i);
                    return this.frameInfo.sampleNumber;
                }
                ++i;
            }
            // Moving to the limit makes read() send every remaining byte as the final frame.
            byteStreamReader.setPosition(byteStreamReader.limit());
        }
        else {
            byteStreamReader.setPosition(i);
        }
        return -1L;
    }

    /**
     * Turns the frame's first sample number into microseconds and emits metadata for frameBytes
     * bytes. Example: sampleCount 88200 at 44100 Hz gives 88,200,000,000 / 44100 = 2,000,000 us;
     * multiplying before dividing keeps the full precision.
     */
    public final void outputFrameTimestamp() {
        final long n = this.sampleCount * 1000000L;
        final FlacStreamInfo streamInfo = this.streamInfo;
        final int sdkInt = Util.SDK_INT;
        this.trackOutput.sampleMetadata(n / streamInfo.sampleRate, 1, this.frameBytes, 0, null);
    }

    @Override
    public final void init(final ExtractorOutput extractorOutput) {
        this.extractorOutput = extractorOutput;
        this.trackOutput = extractorOutput.track(0, 1);
        this.extractorOutput.endTracks();
    }

    @Override
    public final void seek(final long position, long timeUs) {
        if (position == 0L) {
            this.state = 0;
        }
        else {
            final FlacBinarySearchSeeker seeker = this.seeker;
            if (seeker != null) {
                seeker.setSeekTargetUs(timeUs);
            }
        }
        // A nonzero time leaves the first sample number unknown, so -1 makes read() fetch it from
        // the input, while time 0 means sample 0. Frame byte count and buffer are cleared either
        // way so no partial frame spans the seek.
        if (timeUs != 0L) {
            timeUs = -1L;
        }
        this.sampleCount = timeUs;
        this.frameBytes = 0;
        this.frameBuffer.reset(0);
    }

    /**
     * Runs one parse step per call and returns 0 to be called again, -1 once all input is used, or
     * the seeker's result while a seek is pending. The default branch handles state 5; each
     * numbered case advances the state by one step.
     */
    @Override
    public final int read(final ExtractorInput extractorInput, final PositionHolder positionHolder) throws zzcc {
        switch (this.state) {
            default: {
                Objects.requireNonNull(this.trackOutput);
                final FlacStreamInfo streamInfo = this.streamInfo;
                Objects.requireNonNull(streamInfo);
                final FlacBinarySearchSeeker seeker = this.seeker;
                if (seeker != null && seeker.isSeeking()) {
                    return seeker.handlePendingSeek(extractorInput, positionHolder);
                }
                // After a nonzero seek the first sample number is read from the input and this
                // call ends without sending data.
                if (this.sampleCount == -1L) {
                    final long firstSample = FlacFrameReader.getFirstSampleNumber(extractorInput, streamInfo);
                    this.sampleCount = firstSample;
                    break;
                }
                else {
                    final ByteStreamReader frameBuffer = this.frameBuffer;
                    final int filled = frameBuffer.limit();
                    boolean reachedEnd;
                    // Tops up the buffer after its current limit; at end of input with nothing
                    // left unsent, the last frame is closed and -1 ends extraction.
                    if (filled < 32768) {
                        final byte[] data = frameBuffer.getData();
                        final int bytesRead = extractorInput.read(data, filled, 32768 - filled);
                        boolean endOfInput = bytesRead == -1;
                        if (!endOfInput) {
                            this.frameBuffer.setLimit(filled + bytesRead);
                        }
                        else if (this.frameBuffer.bytesLeft() == 0) {
                            this.outputFrameTimestamp();
                            return -1;
                        }
                        reachedEnd = endOfInput;
                    }
                    else {
                        reachedEnd = false;
                    }
                    final ByteStreamReader frameBuffer2 = this.frameBuffer;
                    final int startPosition = frameBuffer2.getPosition();
                    final int frameBytes = this.frameBytes;
                    final int maxFrameSize = this.maxFrameSize;
                    // No header is searched for within the first maxFrameSize bytes of a frame,
                    // limited to the bytes available. Example: with maxFrameSize 6 and 2 bytes
                    // already sent for this frame, 4 bytes are skipped.
                    if (frameBytes < maxFrameSize) {
                        frameBuffer2.skipBytes(Math.min(maxFrameSize - frameBytes, frameBuffer2.bytesLeft()));
                    }
                    final long findSyncFrame = this.findSyncFrame(this.frameBuffer, reachedEnd);
                    final ByteStreamReader frameBuffer3 = this.frameBuffer;
                    // Everything from the start position to where the scan stopped belongs to the
                    // current frame and is written to the track before any new frame begins.
                    final int consumed = frameBuffer3.getPosition() - startPosition;
                    frameBuffer3.setPosition(startPosition);
                    TrackOutputHelper.sampleData(this.trackOutput, this.frameBuffer, consumed);
                    this.frameBytes += consumed;
                    // A found header closes the frame whose bytes were just counted, then starts a
                    // new one at the found sample number.
                    if (findSyncFrame != -1L) {
                        this.outputFrameTimestamp();
                        this.frameBytes = 0;
                        this.sampleCount = findSyncFrame;
                    }
                    final ByteStreamReader frameBuffer4 = this.frameBuffer;
                    // Fewer than 16 bytes are too few for findSyncFrame to check, so they are
                    // moved to the front and joined by the next read.
                    if (frameBuffer4.bytesLeft() < 16) {
                        // move the unread tail to the start of the buffer
                        final int remaining = frameBuffer4.bytesLeft();
                        System.arraycopy(frameBuffer4.getData(), frameBuffer4.getPosition(), frameBuffer4.getData(), 0, remaining);
                        this.frameBuffer.setPosition(0);
                        this.frameBuffer.setLimit(remaining);
                    }
                    break;
                }
            }
            // Checks the first frame's sync bits without consuming them and keeps the two bytes as
            // syncCode, then picks the seek map: a seek table gives SegmentSeekMap; otherwise a
            // known input length and a positive total sample count give a binary search seeker,
            // kept for seek() and read(); otherwise the stream is unseekable but still reports its
            // duration.
            case 4: {
                extractorInput.resetPeekPosition();
                final ByteStreamReader byteStreamReader = new ByteStreamReader(2);
                final byte[] bytes = byteStreamReader.getData();
                ((ByteReader) extractorInput).peekFully(bytes, 0, 2, false);
                final int w = byteStreamReader.readUnsignedShort();
                // 14-bit frame sync code 0x3FFE
                if (w >> 2 != 16382) {
                    extractorInput.resetPeekPosition();
                    throw zzcc.zza("First frame does not start with sync code.", null);
                }
                extractorInput.resetPeekPosition();
                this.syncCode = w;
                final ExtractorOutput extractorOutput = this.extractorOutput;
                final int sdkInt = Util.SDK_INT;
                final long inputPosition = extractorInput.getPosition();
                final long inputLength = extractorInput.getLength();
                final FlacStreamInfo streamInfo2 = this.streamInfo;
                Objects.requireNonNull(streamInfo2);
                extractorOutput.seekMap(streamInfo2.seekTable != null ? new SegmentSeekMap(streamInfo2, inputPosition)
                        : inputLength != -1L && streamInfo2.totalSamples > 0L
                                ? (this.seeker = new FlacBinarySearchSeeker(streamInfo2, this.syncCode, inputPosition, inputLength)).getSeekMap()
                        : new UnseekableSeekMap(streamInfo2.getDurationUs(), 0L));
                this.state = 5;
                break;
            }
            // Reads metadata blocks until one has its last-block bit set. The 4-byte block header
            // is only peeked: top bit last flag, next 7 bits type, low 24 bits payload length, to
            // which 4 is added so each block is read or skipped with its header. A type 0 block
            // must come first, as any other type before it throws.
            case 3: {
                FlacStreamInfo streamInfo3 = this.streamInfo;
                boolean isLastBlock;
                do {
                    extractorInput.resetPeekPosition();
                    final BitReader bitReader = new BitReader(new byte[4], 4);
                    final byte[] headerBytes = bitReader.data;
                    final ByteReader byteReader = (ByteReader) extractorInput;
                    byteReader.peekFully(headerBytes, 0, 4, false);
                    isLastBlock = bitReader.readBit();
                    final int blockType = bitReader.readBits(7);
                    final int blockLength = bitReader.readBits(24) + 4;
                    if (blockType == 0) {
                        // The 38 bytes are the 4 peeked header bytes plus the 34-byte stream info
                        // payload, which FlacStreamInfo parses from offset 4.
                        final byte[] array = new byte[38];
                        byteReader.readFully(array, 0, 38, false);
                        streamInfo3 = new FlacStreamInfo(array, 4);
                    }
                    else {
                        if (streamInfo3 == null) {
                            throw new IllegalArgumentException();
                        }
                        if (blockType == 3) {
                            final ByteStreamReader byteStreamReader2 = new ByteStreamReader(blockLength);
                            byteReader.readFully(byteStreamReader2.getData(), 0, blockLength, false);
                            streamInfo3 = streamInfo3.copyWithSeekTable(FlacMetadataReader.readSeekTable(byteStreamReader2));
                        }
                        else if (blockType == 4) {
                            final ByteStreamReader byteStreamReader3 = new ByteStreamReader(blockLength);
                            byteReader.readFully(byteStreamReader3.getData(), 0, blockLength, false);
                            // The header sits at the front of the buffer, so its 4 bytes are
                            // skipped before the comment or picture data is parsed.
                            byteStreamReader3.skipBytes(4);
                            streamInfo3 = streamInfo3.copyWithVorbisComments(Arrays.asList(VorbisUtil.readVorbisCommentHeader(byteStreamReader3, false, false).comments));
                        }
                        else if (blockType == 6) {
                            final ByteStreamReader byteStreamReader4 = new ByteStreamReader(blockLength);
                            byteReader.readFully(byteStreamReader4.getData(), 0, blockLength, false);
                            byteStreamReader4.skipBytes(4);
                            streamInfo3 = streamInfo3.copyWithPictureFrames(zzfri.zzm(PictureFrame.fromPictureBlock(byteStreamReader4)));
                        }
                        else {
                            // Blocks of any other type are skipped whole, header included.
                            byteReader.skipFully(blockLength, false);
                        }
                    }
                    final int sdkInt = Util.SDK_INT;
                    this.streamInfo = streamInfo3;
                } while (!isLastBlock);
                Objects.requireNonNull(streamInfo3);
                // Frame scanning skips at least 6 bytes even if the stream reports a smaller
                // minimum frame size.
                this.maxFrameSize = Math.max(streamInfo3.minFrameSize, 6);
                this.trackOutput.format(this.streamInfo.getFormat(this.streamHeader, this.metadata));
                this.state = 4;
                break;
            }
            case 2: {
                // The marker is read, not peeked, so the input moves past it; any other value
                // stops extraction with an error.
                final ByteStreamReader byteStreamReader5 = new ByteStreamReader(4);
                final byte[] bytes2 = byteStreamReader5.getData();
                ((ByteReader) extractorInput).readFully(bytes2, 0, 4, false);
                if (byteStreamReader5.readUnsignedInt() == 1716281667L) {
                    this.state = 3;
                    break;
                }
                throw zzcc.zza("Failed to read FLAC stream marker.", null);
            }
            case 1: {
                // The bytes are only peeked and the peek position reset, so state 2 reads the same
                // leading bytes from the input.
                final byte[] streamHeader = this.streamHeader;
                ((ByteReader) extractorInput).peekFully(streamHeader, 0, 42, false);
                extractorInput.resetPeekPosition();
                this.state = 2;
                break;
            }
            case 0: {
                // The ID3 length is measured by how far the peek position moved, then that many
                // bytes are skipped for real.
                extractorInput.resetPeekPosition();
                final long peekStart = extractorInput.getPeekPosition();
                final Metadata metadata = FlacMetadataReader.peekId3Metadata(extractorInput, true);
                final int id3Length = (int)(extractorInput.getPeekPosition() - peekStart);
                ((ByteReader) extractorInput).skipFully(id3Length, false);
                this.metadata = metadata;
                this.state = 1;
                break;
            }
        }
        return 0;
    }
}
