package unnamed

/**
 * True when the `android.os.Build` class can be loaded, i.e. the code runs on Android.
 */
val hasAndroidBuildClass: Boolean = runCatching { Class.forName("android.os.Build") }.isSuccess
