/*
 * Lazily builds and caches two LoaderClient instances, each behind its own lock, so building one
 * never waits on the other. Both get the application context when there is one, plus the caller's
 * executor, sampling controller and a string flag value. The primary reads its flag through
 * zzba.zzc() and the secondary through LoaderFlags. After the first call, later calls return the
 * cached client and ignore their arguments.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;

public final class AdLoaderHolder {
  public final Object primaryLock = new Object();
  public final Object secondaryLock = new Object();

  public LoaderClient primaryInstance;

  public LoaderClient secondaryInstance;

  public final LoaderClient getOrCreatePrimary(
      Context context, BackgroundExecutor infoTrackersExecutor, SamplingController logSamplingController) {
    synchronized (primaryLock) {
      if (primaryInstance == null) {
        Context appContext = getAppContext(context);

        primaryInstance =
            new LoaderClient(appContext, infoTrackersExecutor,
                (String) zzba.zzc().get(AdFlags.PRIMARY_FLAG), logSamplingController);
      }
      return primaryInstance;
    }
  }

  public final LoaderClient getOrCreateSecondary(
      Context context, BackgroundExecutor infoTrackersExecutor, SamplingController logSamplingController) {
    synchronized (secondaryLock) {
      if (secondaryInstance == null) {
        Context appContext = getAppContext(context);
        secondaryInstance =
            new LoaderClient(appContext, infoTrackersExecutor,
                (String) LoaderFlags.SECONDARY_FLAG.value(), logSamplingController);
      }
      return secondaryInstance;
    }
  }

  /**
   * Falls back to the given context when getApplicationContext returns null, so the result is
   * non-null whenever the argument is.
   */
  public static final Context getAppContext(Context fallback) {
    Context appContext = fallback.getApplicationContext();
    return appContext != null ? appContext : fallback;
  }
}
