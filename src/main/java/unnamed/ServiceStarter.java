/*
 * Runnable that reads the host context, makes sure the host is initialised, and then reports a
 * disconnect through ServiceManager for the AppMeasurementService component.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class ServiceStarter implements Runnable {
    public final ServiceConnectionHolder service;

    public ServiceStarter(ServiceConnectionHolder serviceConnectionHolder) {
        this.service = serviceConnectionHolder;
    }

    @Override
    public final void run() {
        ServiceManager serviceManager = this.service.manager;
        Context context = serviceManager.host.getContext();
        this.service.manager.host.ensureInitialized();
        // The ComponentName is built from the host context and the AppMeasurementService class
        // name.
        ServiceManager.handleServiceDisconnected(serviceManager, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
