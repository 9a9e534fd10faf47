package unnamed;

/**
 * One waveform capture of android.media.audiofx.Visualizer: unsigned 8-bit samples (128 is silence).
 */
public class WaveformData {
    public final byte[] bytes;

    public WaveformData(byte[] bytes) {
        this.bytes = bytes;
    }
}
