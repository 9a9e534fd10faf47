/*
 * Declares a binder interface that exposes a readiness check and a ConfigData result.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteResultService extends IInterface {
  boolean isReady();

  ConfigData getResult();
}
