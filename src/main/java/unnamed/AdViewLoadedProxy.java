/*
 * Client-side binder proxy for the ad-view-loaded listener. onAdViewLoaded packs the client and
 * the config data into one parcel, in that order, and sends it to the remote binder as transaction
 * code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzbu;

public final class AdViewLoadedProxy extends AbstractStub implements AdViewLoadedListener {
    public AdViewLoadedProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.IOnPublisherAdViewLoadedListener");
    }

    @Override
    public final void onAdViewLoaded(zzbu client, ConfigData configData) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, client);
        ParcelUtils.writeParcelable(parcel, configData);
        transact(1, parcel);
    }
}
