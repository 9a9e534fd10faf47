/*
 * Binder interface returning an int version and a ConfigData object; either call can throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteVersionService extends IInterface{
    int getVersion() throws RemoteException;
    ConfigData getConfig() throws RemoteException;
}
