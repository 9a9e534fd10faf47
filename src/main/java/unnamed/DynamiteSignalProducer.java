/*
 * Produces a DynamiteSignal by handing a lambda to settings.submit and returning the FutureResult
 * that submit gives back. The lambda gathers several values: the instant-app flag from the package
 * manager wrapper, two booleans from zzs, and the versionName held by requestInfo. It also reads
 * the target SDK and two version numbers for the ads dynamite module, then builds one signal from
 * them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteSignalProducer implements SignalSource {
    public final Context context;
    public final ObjectCreator settings;
    public final ScheduledExecutor requestInfo;

    public DynamiteSignalProducer(ObjectCreator objectCreator, Context context, ScheduledExecutor scheduledExecutor) {
        this.settings = objectCreator;
        this.context = context;
        this.requestInfo = scheduledExecutor;
    }

    @Override
    public final int getSignalType() {
        return 35;
    }

    @Override
    public final FutureResult produce() {
        return this.settings.submit(() -> {
            // This and every read below run inside the submitted lambda, not when produce is
            // called.
            boolean instantApp = PackageManagerWrappers.forContext(this.context).isInstantApp();
            zzt.zzp();
            boolean zzz = zzs.zzz(this.context);
            String str = this.requestInfo.versionName;
            zzt.zzp();
            boolean zzA = zzs.zzA();
            zzt.zzp();
            ApplicationInfo applicationInfo = this.context.getApplicationInfo();
            // A null ApplicationInfo yields a target SDK of 0 rather than an exception.
            int targetSdk = applicationInfo == null ? 0 : applicationInfo.targetSdkVersion;
            // Both version numbers are read for the same module name, one through DynamiteModule.c
            // and one through DynamiteModule.a.
            int local_version = DynamiteModule.c(this.context, "com.google.android.gms.ads.dynamite");
            int remote_version = DynamiteModule.a(this.context, "com.google.android.gms.ads.dynamite");

            // The argument order must match the DynamiteSignal constructor.
            DynamiteSignal signal = new DynamiteSignal(instantApp, zzz, str, zzA, targetSdk, local_version, remote_version);
            return signal;
        });
    }
}
