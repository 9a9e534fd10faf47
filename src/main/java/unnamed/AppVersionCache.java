/*
 * Keeps one AppKey per package name, built from the installed package's version code and held in a
 * shared static map for the life of the process. getInstance checks the map first and only then
 * calls createInstance, which reads PackageInfo through fetchPackageInfo and turns it into a
 * string with versionCodeOf.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Caches one version key per package name in a concurrent map. */
public final class AppVersionCache {
    public static final ConcurrentMap<String, AppKey> cache = new ConcurrentHashMap<>();

    public static PackageInfo fetchPackageInfo(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            new StringBuilder("Cannot resolve info for").append(packageName);
            return null;
        }
    }

    /**
     * A missing PackageInfo yields a random UUID, but getInstance stores the first key per
     * package, so later calls reuse that key.
     */
    public static String versionCodeOf(PackageInfo packageInfo) {
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    public static AppKey getInstance(Context context) {
        String packageName = context.getPackageName();
        AppKey AppKey = cache.get(packageName);
        if (AppKey == null) {
            AppKey = createInstance(context);
            // Two threads can both build a key; putIfAbsent keeps whichever was stored first, and
            // the other thread returns that one instead of its own.
            AppKey AppKey2 = cache.putIfAbsent(packageName, AppKey);
            if (AppKey2 != null) {
                return AppKey2;
            }
        }
        return AppKey;
    }

    public static AppKey createInstance(Context context) {
        String versionCodeOf = versionCodeOf(fetchPackageInfo(context));
        return new VersionKey(versionCodeOf);
    }
}
