package unnamed;

/**
 * One FFT capture of android.media.audiofx.Visualizer: bytes holds (real, imaginary) pairs.
 */
public class FftData {
    public final byte[] bytes;

    public FftData(byte[] bytes) {
        this.bytes = bytes;
    }
}
