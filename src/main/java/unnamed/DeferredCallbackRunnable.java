/*
 * When run, calls zzb with the stored event name and data on the result of zzcbb.H(owner), and
 * skips the call when that result is null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcbb;

public final class DeferredCallbackRunnable implements Runnable {
    public final zzcbb owner;
    public final String eventName;
    public final String eventData;

    public DeferredCallbackRunnable(zzcbb owner, String eventName, String eventData) {
        this.owner = owner;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public final void run() {
        // H is called twice, once for the null check and again for the call itself.
        if (zzcbb.H(owner)!= null) {
            zzcbb.H(owner).zzb(this.eventName, this.eventData);
        }
    }
}
