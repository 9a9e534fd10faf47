/*
 * Callback interface, extending IInterface, for receiving an error object, an id string or a
 * message string.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zze;

public interface AdEventListener extends IInterface {
    void onErrorReceived(zze error);

    void onIdReceived(String id);

    void onMessageReceived(String message);
}
