/*
 * Seek map for a stream whose metadata carries a seek table. getSeekPoints turns a time into a
 * sample number, finds the surrounding table entries and converts them back through buildSeekPoint
 * into a time and an absolute byte position offset by dataOffset. Duration comes from the
 * metadata, and seeking is always reported as available.
 */
package unnamed;

public final class SegmentSeekMap implements SeekMap {

    public final StreamMetadata source;

    public final long dataOffset;

    public SegmentSeekMap(StreamMetadata source, long dataOffset) {
        this.source = source;
        this.dataOffset = dataOffset;
    }


    @Override
    public final SeekPoints getSeekPoints(long positionUs) {
        Checks.checkNotNull(this.source.seekTable);
        StreamMetadata source = this.source;
        SeekTable seekTable = source.seekTable;
        long[] sampleNumbers = seekTable.sampleNumbers;
        long[] offsets = seekTable.offsets;
        // An index of -1 maps to sample 0 at offset 0. A later point is added only when the match
        // is inexact and a next entry exists.
        int segmentIndex = ArraySearch.binarySearchFloor(sampleNumbers, source.getSampleNumber(positionUs), true, false);
        SeekPoint earlierSeekPoint =
                this.buildSeekPoint(segmentIndex == -1 ? 0L : sampleNumbers[segmentIndex],
                        segmentIndex == -1 ? 0L : offsets[segmentIndex]);
        if(earlierSeekPoint.timeUs != positionUs && segmentIndex != sampleNumbers.length - 1) {
            SeekPoint laterSeekPoint =  this.buildSeekPoint(sampleNumbers[segmentIndex + 1], offsets[segmentIndex + 1]);
            return new SeekPoints(earlierSeekPoint, laterSeekPoint);
        }
        return new SeekPoints(earlierSeekPoint, earlierSeekPoint);
    }

    public final SeekPoint buildSeekPoint(long sampleNumber, long byteOffset) {
        // For example, sample 88200 at 44100 Hz is 2,000,000 µs, and byte offset 4096 with
        // dataOffset 44 becomes position 4140.
        return new SeekPoint(sampleNumber * 1000000L / this.source.sampleRate, this.dataOffset + byteOffset);
    }

    @Override
    public final long getDurationUs() {
        return this.source.getDurationUs();
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }
}
