package unnamed;

/**
 * One timed line of an .lrc lyric: the start time in milliseconds and its text.
 */
public class LyricLine implements Comparable<LyricLine> {
    public final long time;
    public final String text;

    public LyricLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(LyricLine other) {
        return Long.compare(time, other.time);
    }
}
