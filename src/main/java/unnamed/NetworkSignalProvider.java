/*
 * Collects phone and network state inside a lambda passed to settings.submit and wraps it in a
 * NetworkSignal. The operator and phone type always come from TelephonyManager. The connection
 * type, detailed state and metered flag come from ConnectivityManager only when zzs.zzv returns
 * true for ACCESS_NETWORK_STATE. Sentinel values separate the cases: -2 for the type when that
 * check fails, and -1 for both type and state when there is no active network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;

public final class NetworkSignalProvider implements SignalSource {
    public final Context context;
    public final ObjectCreator settings;

    public NetworkSignalProvider(ObjectCreator objectCreator, Context context) {
        this.settings = objectCreator;
        this.context = context;
    }

    @Override
    public final int getSignalType() {
        return 39;
    }

    @Override
    public final FutureResult produce() {
        return this.settings.submit(() -> {
            boolean metered;
            int networkType;
            int detailedState;
            // The operator string and phone type are read before the branch, so they are filled in
            // every case.
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            String networkOperator = telephonyManager.getNetworkOperator();
            int phoneType = telephonyManager.getPhoneType();
            zzt.zzp();
            if (zzs.zzv(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    networkType = activeNetworkInfo.getType();
                    // The state is stored as the ordinal of NetworkInfo.DetailedState, so its
                    // value depends on that enum's order.
                    detailedState = activeNetworkInfo.getDetailedState().ordinal();
                } else {
                    networkType = -1;
                    detailedState = -1;
                }
                // Metered is still read when there is no active network. For example, the result
                // is type -1 and state -1 plus whatever isActiveNetworkMetered reports.
                metered = connectivityManager.isActiveNetworkMetered();
            } else {
                metered = false;
                networkType = -2;
                detailedState = -1;
            }
            // The argument order must match the NetworkSignal constructor, and the third value
            // comes from zzt.zzq().zzm with the context.
            NetworkSignal signal = new NetworkSignal(networkOperator, networkType, zzt.zzq().zzm(this.context), phoneType, metered, detailedState);
            return signal;
        });
    }
}
