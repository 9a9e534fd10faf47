/*
 * Seek index over parallel arrays of positions and times in microseconds. getSeekPoints takes the
 * index that ArrayUtil.binarySearchFloor finds for a time and returns that entry plus the next
 * one. It returns that entry twice on an exact time match or at the last entry.
 */
package unnamed;

public final class SeekMapImpl implements SeekIndex {
    public final boolean seekable;
    public final long[] positionsUs;
    public final long[] timesUs;
    public final long durationUs;

    public SeekMapImpl(long[] positionsUs, long[] timesUs, long durationUs) {
        int positionsCount = positionsUs.length;
        int timesCount = timesUs.length;
        ArgumentChecks.checkArgument(positionsCount == timesCount);
        // An empty index is not seekable, and every lookup then returns START twice.
        boolean hasTimes = timesCount > 0;
        this.seekable = hasTimes;
        if (!hasTimes || timesUs[0] <= (long)0) {
            // The caller's arrays are kept by reference here.
            this.positionsUs = positionsUs;
            this.timesUs = timesUs;
        } else {
            // Prepend a zero entry so that seeking before the first indexed time is possible.
            int paddedLength = timesCount + 1;
            // For example, times {2000, 5000} with positions {100, 400} become {0, 2000, 5000} and
            // {0, 100, 400}, since new arrays start zeroed.
            long[] paddedPositions = new long[paddedLength];
            long[] paddedTimes = new long[paddedLength];
            this.positionsUs = paddedPositions;
            this.timesUs = paddedTimes;
            System.arraycopy(positionsUs, 0, paddedPositions, 1, timesCount);
            System.arraycopy(timesUs, 0, paddedTimes, 1, timesCount);
        }
        this.durationUs = durationUs;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        if (!this.seekable) {
            SeekPosition start = SeekPosition.START;
            return new SeekPointPair(start, start);
        }
        int index = ArrayUtil.binarySearchFloor(this.timesUs, timeUs, true, true);
        SeekPosition floor = new SeekPosition(this.timesUs[index], this.positionsUs[index]);
        return floor.timeUs == timeUs || index == this.timesUs.length - 1 ? new SeekPointPair(floor, floor) : new SeekPointPair(floor, new SeekPosition(this.timesUs[index + 1], this.positionsUs[index + 1]));
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final boolean isSeekable() {
        return this.seekable;
    }
}
