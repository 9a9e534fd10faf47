// Stand-in for Google Mobile Ads' entry point (the ad SDK is not part of this build): there is
// nothing to initialise and no ad audio to mute.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
