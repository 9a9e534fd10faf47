/*
 * Limits how often a frame callback fires for a SurfaceTexture: a frame passes only when it is the
 * first after construction or allowNextFrame, or when its timestamp lies at least minIntervalNanos
 * from the last passed frame.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzs;

import java.util.concurrent.TimeUnit;

/**
 * 按最小时间间隔节流帧回调
 */
public final class FrameThrottler {
    public final long minIntervalNanos;
    public long lastFrameTimestamp;
    public boolean frameReady;

    public FrameThrottler() {
        // The flag value is read as milliseconds and converted, so 50 becomes 50,000,000 ns.
        minIntervalNanos = TimeUnit.MILLISECONDS.toNanos((Long) zzba.zzc().b(FeatureFlags2.FRAME_INTERVAL_FLAG));
        frameReady = true;
    }

    /**
     * 距上一帧超过最小间隔时，在主线程回调
     */
    public final void notifyFrameUpdate(SurfaceTexture surfaceTexture, FrameCallback frameCallback) {
        if (frameCallback == null) {
            return;
        }

        long timestamp = surfaceTexture.getTimestamp();
        // Example with 50 ms: frames at 0, 30 and 60 ms pass at 0 and 60 ms; Math.abs also lets a
        // timestamp that jumps back by 50 ms or more pass.
        if (frameReady || Math.abs(timestamp - lastFrameTimestamp) >= minIntervalNanos) {
            frameReady = false;
            lastFrameTimestamp = timestamp;
            zzs.zza.post(() -> frameCallback.zzk());
        }
    }

    public final void allowNextFrame() {
        frameReady = true;
    }
}
