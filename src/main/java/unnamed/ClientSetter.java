/*
 * Consumer holding a zzs value that, given an object which must be a zzdg, passes the value to its
 * zze method.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzdg;
import com.google.android.gms.ads.internal.client.zzs;

public final class ClientSetter implements ObjectConsumer {
    public final zzs payload;

    public ClientSetter(zzs payload) {
        this.payload = payload;
    }

    @Override // unnamed.ObjectConsumer
    public final void accept(Object obj) {
        zzs payload = this.payload;
        ((zzdg) obj).zze(payload);
    }
}
