/*
 * On accept, reads the value and tag from the held ResponseFuture and binds them to the incoming
 * TargetConsumer, with the value cast to zzfdp.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfdp;

public final class FieldAccessorConsumer implements ValueConsumer {
    public final ResponseFuture sourceAccessor;

    public FieldAccessorConsumer(ResponseFuture sourceAccessor) {
        this.sourceAccessor = sourceAccessor;
    }

    @Override
    public final void accept(Object obj) {
        ResponseFuture responseFuture = this.sourceAccessor;
        // The argument must be a TargetConsumer, or this cast throws ClassCastException.
        TargetConsumer target = (TargetConsumer) obj;
        Object value = responseFuture.getValue();
        String tag = responseFuture.getTag();
        target.bind((zzfdp) value, tag);
    }
}
