/*
 * Binder-style callback that hands a ConfigData together with a MeasurementService to its
 * implementer.
 */
package unnamed;

import android.os.IInterface;

public interface AdResultListener extends IInterface {
    void notifyResult(ConfigData configData, MeasurementService measurementService);
}
