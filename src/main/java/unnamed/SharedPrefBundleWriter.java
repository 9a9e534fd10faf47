package unnamed;

import android.os.Bundle;

/**
 * An {@link ObjectWriter} that puts its bundle into the target bundle under "shared_pref".
 */
public final class SharedPrefBundleWriter implements ObjectWriter {

    public final Bundle bundle;

    public SharedPrefBundleWriter(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Casts the target to Bundle; a target of any other type throws ClassCastException.
     */
    @Override
    public final void write(Object obj) {
        ((Bundle) obj).putBundle("shared_pref", bundle);
    }
}
