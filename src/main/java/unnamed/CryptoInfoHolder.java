/*
 * Keeps a MediaCodec.CryptoInfo made once per holder, plus sample count, mode, pattern, flags and
 * a presentation time that set overwrites together.
 */
package unnamed;

import android.media.MediaCodec;

public final class CryptoInfoHolder {

  public final MediaCodec.CryptoInfo cryptoInfo;
  public int numSubSamples;
  public int mode;
  public int pattern;
  public int flags;
  public long presentationTimeUs;

  public CryptoInfoHolder() {
    cryptoInfo = new MediaCodec.CryptoInfo();
  }

  /**
   * Copies each argument unchanged. cryptoInfo itself is not touched here.
   */
  public final void set(
      int numSubSamples,
      int patternInput,
      int mode,
      long presentationTimeUs,
      int flags) {
    this.numSubSamples = numSubSamples;
    // pattern takes the value passed in patternInput.
    this.pattern = patternInput;
    this.mode = mode;
    this.presentationTimeUs = presentationTimeUs;
    this.flags = flags;
  }
}
