/*
 * Client-side proxy for the remote interface named by the IRtbAdapter descriptor given to
 * AbstractStub. Each method takes a request parcel from newRequest and writes its arguments in a
 * fixed order with Parcel and ParcelCodec. It then passes the parcel with a numeric code to send,
 * or to sendForReply when it needs a result. Replies are read as a boolean, a binder or a typed
 * AdapterVersion, then recycled. The argument order and code of each call must match what the
 * remote side reads, and the methods share no state beyond the binder held by the superclass.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzdp;
import com.google.android.gms.ads.internal.client.zzdq;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;

public final class RtbAdapterProxy extends AbstractStub implements RemoteRtbAdapter {
    public RtbAdapterProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IRtbAdapter");
    }

    /**
     * Writes two strings, the request parcelable, the wrapper, callback and listener interfaces,
     * and the size, then sends code 13.
     */
    @Override
    public final void loadBannerAd(String first, String second, zzl request, ConfigData wrapper, BannerAdCallback callback, AdapterListener listener, zzq size) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        ParcelCodec.writeParcelable(parcel, size);
        send(13, parcel);
    }

    /**
     * Writes the same seven values in the same order as loadBannerAd; only the code differs (21
     * here, 13 there). Changing either layout alone breaks just that call.
     */
    @Override
    public final void loadBanner(String first, String second, zzl request, ConfigData wrapper, BannerAdCallback callback, AdapterListener listener, zzq size) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        ParcelCodec.writeParcelable(parcel, size);
        send(21, parcel);
    }

    /**
     * Uses the six-value layout of the banner calls without the trailing size, sent with code 20.
     */
    @Override
    public final void loadInterstitial(String first, String second, zzl request, ConfigData wrapper, FullScreenAdCallback callback, AdapterListener listener) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        send(20, parcel);
    }

    /**
     * Writes only the wrapper. The boolean is read from the reply before it is recycled, because a
     * recycled parcel must not be read.
     */
    @Override
    public final boolean isInitialized(ConfigData wrapper) {
        Parcel parcel = newRequest();
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        parcel = sendForReply(17, parcel);
        boolean result = ParcelCodec.readBoolean(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Same six-value layout as loadInterstitial, but with code 16.
     */
    @Override
    public final void loadAppOpenAd(String first, String second, zzl request, ConfigData wrapper, FullScreenAdCallback callback, AdapterListener listener) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        send(16, parcel);
    }

    /**
     * The only call whose payload is a single string, sent with code 19.
     */
    @Override
    public final void setRequestAgent(String agent) {
        Parcel parcel = newRequest();
        parcel.writeString(agent);
        send(19, parcel);
    }

    /**
     * Six-value layout with a rewarded-interstitial callback in the fifth slot, sent with code 23.
     */
    @Override
    public final void loadRewardedInterstitialAd(String first, String second, zzl request, ConfigData wrapper, RewardedInterstitialCallback callback, AdapterListener listener) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        send(23, parcel);
    }

    /**
     * Same request and reply handling as isInitialized, but with code 24.
     */
    @Override
    public final boolean isAdLoaded(ConfigData wrapper) {
        Parcel parcel = newRequest();
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        parcel = sendForReply(24, parcel);
        boolean result = ParcelCodec.readBoolean(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Same request and reply handling as isInitialized, but with code 15.
     */
    @Override
    public final boolean isShown(ConfigData wrapper) {
        Parcel parcel = newRequest();
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        parcel = sendForReply(15, parcel);
        boolean result = ParcelCodec.readBoolean(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Banner-style seven-value layout with the native options parcel in the last slot in place of
     * a size, sent with code 22.
     */
    @Override
    public final void loadNativeAdWithOptions(String first, String second, zzl request, ConfigData wrapper, AdLoadCallback callback, AdapterListener listener, NativeOptionsParcel options) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        ParcelCodec.writeParcelable(parcel, options);
        send(22, parcel);
    }

    /**
     * Sends an empty request with code 5 and turns the returned binder into a zzdq through
     * zzdp.zzb. The binder is read before the reply is recycled.
     */
    @Override
    public final zzdq getVersionInfo() {
        Parcel parcel = sendForReply(5, newRequest());
        zzdq versionInfo = zzdp.zzb(parcel.readStrongBinder());
        parcel.recycle();
        return versionInfo;
    }

    /**
     * Sends an empty request with code 2 and reads an AdapterVersion with its CREATOR.
     */
    @Override
    public final AdapterVersion getSdkVersionInfo() {
        Parcel parcel = sendForReply(2, newRequest());
        AdapterVersion version = (AdapterVersion)ParcelCodec.readTyped(parcel, AdapterVersion.CREATOR);
        parcel.recycle();
        return version;
    }

    /**
     * Identical to getSdkVersionInfo apart from code 3, so the two codes must not be swapped.
     */
    @Override
    public final AdapterVersion getAdapterVersionInfo() {
        Parcel parcel = sendForReply(3, newRequest());
        AdapterVersion version = (AdapterVersion)ParcelCodec.readTyped(parcel, AdapterVersion.CREATOR);
        parcel.recycle();
        return version;
    }

    /**
     * Six-value layout with a native-ad callback, sent with code 14.
     */
    @Override
    public final void loadNativeAd(String first, String second, zzl request, ConfigData wrapper, NativeAdCallback callback, AdapterListener listener) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        send(14, parcel);
    }

    /**
     * Six-value layout with an AdLoadCallback, sent with code 18.
     */
    @Override
    public final void loadRewardedAd(String first, String second, zzl request, ConfigData wrapper, AdLoadCallback callback, AdapterListener listener) {
        Parcel parcel = newRequest();
        parcel.writeString(first);
        parcel.writeString(second);
        ParcelCodec.writeParcelable(parcel, request);
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        ParcelCodec.writeStrongInterface(parcel, callback);
        ParcelCodec.writeStrongInterface(parcel, listener);
        send(18, parcel);
    }

    /**
     * Unlike the other load calls, this one writes the wrapper first, then the name, two bundles
     * and the size, and the listener last, with code 1.
     */
    @Override
    public final void loadInterstitialAd(ConfigData wrapper, String name, Bundle bundle, Bundle bundle2, zzq size, AdEventListener listener) {
        Parcel parcel = newRequest();
        ParcelCodec.writeStrongInterface(parcel, wrapper);
        parcel.writeString(name);
        ParcelCodec.writeParcelable(parcel, bundle);
        ParcelCodec.writeParcelable(parcel, bundle2);
        ParcelCodec.writeParcelable(parcel, size);
        ParcelCodec.writeStrongInterface(parcel, listener);
        send(1, parcel);
    }
}
