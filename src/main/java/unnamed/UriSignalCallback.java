/*
 * Handles the result of a future that yields a list of Uris. onSuccess passes the list to zzaa.N4
 * and to the reporter. Then, when zzaa.T4 returns true or forceUpload is set, it hands each Uri's
 * string to o5's c. Matched Uris are rewritten by h5 first; others go on only while the
 * UPLOAD_UNMATCHED_URIS flag is on. A RemoteException stops processing and is logged, and
 * onFailure reports the throwable's message.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;

import java.util.List;

/** Callback to be invoked when fetching the URI signals completes. */
public final class UriSignalCallback implements FutureCallback {

    public final boolean forceUpload;

    public final zzaa signalService;
    public final ErrorReporter reporter;

    public UriSignalCallback(zzaa service, ErrorReporter errorReporter, boolean forceUpload) {
        this.signalService = service;
        this.reporter = errorReporter;
        this.forceUpload = forceUpload;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a List of Uri; any other type throws ClassCastException, which is not
        // caught here.
        List response = (List) result;
        try {
            zzaa.N4(this.signalService, response);
            this.reporter.reportList(response);

            if (zzaa.T4(this.signalService) || forceUpload) {
                for (Uri uri : (List<Uri>) response) {
                    if (this.signalService.V4(uri)) {
                        // V4 picks the branch for each Uri; matched Uris are rebuilt from s5 and
                        // the string "1" before being passed on.
                        Uri updatedUri = zzaa.h5(this.signalService, uri, zzaa.s5(this.signalService), "1");
                        zzaa.o5(this.signalService).c(updatedUri.toString(), null);
                    } else if ((Boolean) zzba.zzc().b(Flags.UPLOAD_UNMATCHED_URIS)) {
                        zzaa.o5(this.signalService).c(uri.toString(), null);
                    }
                }
            }
        } catch (RemoteException e) {
            Logger.error("", e);
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        try {
            this.reporter.report("Internal error: " + t.getMessage());
        } catch (RemoteException e) {
            Logger.error("", e);
        }
    }
}
