/*
 * Binder-capable callback that receives a Google Play services Status together with StatusDetails.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onStatusResult(Status status, StatusDetails details);
}
