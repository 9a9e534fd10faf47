/*
 * Fluent builder over a PayloadMessage that starts from its default instance. Each setter calls
 * copyOnWrite before forwarding to the message's static setter on the current instance, and
 * returns itself for chaining. Both constructors start from the same default.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgqv;

public final class PayloadBuilder extends AbstractFactory implements FactoryContract {
    public PayloadBuilder() {
        super(PayloadMessage.getDefaultInstance());
    }

    public final PayloadBuilder setPayload(zzgqv payload) {
        copyOnWrite();
        PayloadMessage.setPayload((PayloadMessage) this.instance, payload);
        return this;
    }

    public final PayloadBuilder setFlags(ExperimentFlags flags) {
        copyOnWrite();
        PayloadMessage.setFlags((PayloadMessage) this.instance, flags);
        return this;
    }

    public final PayloadBuilder setMode(int i) {
        copyOnWrite();
        PayloadMessage.setMode((PayloadMessage) this.instance, i);
        return this;
    }

    public PayloadBuilder(PayloadBuilderTag tag) {
        super(PayloadMessage.getDefaultInstance());
    }
}
