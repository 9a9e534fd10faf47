/*
 * Factory whose get casts the value from contextProvider to SettingsHolder and returns its
 * settings object of type zzg.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzg;

public final class SettingsInfoProvider implements ComponentFactory {
    public final SettingsModule flagsProvider;
    public final ValueSupplier2 contextProvider;

    public SettingsInfoProvider(SettingsModule settingsModule, ValueSupplier2 valueSupplier) {
        this.flagsProvider = settingsModule;
        this.contextProvider = valueSupplier;
    }

    @Override
    public final zzg get() {
        // Anything other than a SettingsHolder makes this cast throw ClassCastException.
        SettingsHolder settingsHolder = (SettingsHolder) this.contextProvider.getValue();
        zzg h = settingsHolder.getSettings();
        return h;
    }
}
