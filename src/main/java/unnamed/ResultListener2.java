/*
 * Binder interface that receives a status and data pair through deliverResult.
 */
package unnamed;

import android.os.IInterface;

public interface ResultListener2 extends IInterface {
    void deliverResult(ResultStatus status, ResultData data);
}
