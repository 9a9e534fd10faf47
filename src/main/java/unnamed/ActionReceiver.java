/*
 * Receives broadcasts and passes each incoming context and intent, together with the stored
 * delegate, straight to the static zzcg.a call, keeping no state of its own.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.util.zzcg;

public final class ActionReceiver extends BroadcastReceiver {
    public final zzcg delegate;

    public ActionReceiver(zzcg delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        zzcg.a(this.delegate, context, intent);
    }
}
