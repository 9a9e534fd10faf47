/*
 * RejectionCallback whose reject logs a fixed message through the ads utility and then releases
 * the JsEngineReference given to the constructor; the provider argument is not stored.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zze;

public final class JsReferenceRejecter implements RejectionCallback {
    public final JsEngineReference engine;

    @Override // unnamed.RejectionCallback
    public final void reject() {
        zze.zza("Rejecting reference for JS Engine.");
        this.engine.release();
    }

    public JsReferenceRejecter(JsEngineProvider provider, JsEngineReference reference) {
        this.engine = reference;
    }
}
