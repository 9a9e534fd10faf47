/*
 * Gathers details of one request (package, mediation adapter, page URL, query, error text, session
 * id, network type, orientation and two time readings) and turns them into a single AdRequestInfo.
 * Every setter is synchronized and returns the builder for chaining, and the SignalTimer overrides
 * wrap those setters. captureEnvironment fills network type, orientation and start time;
 * stampEndTime fills the end time. build runs whichever of those two steps was skipped before
 * creating the result. Session id and error details are stored only while
 * FeatureFlags2.debugInfoFlag reads true.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.zzt;

import java.util.List;

public final class AdRequestInfoBuilder implements SignalTimer {

    /**
     * Read by captureEnvironment for the network type and the resources that give the orientation.
     */
    public final Context context;
    public final int slotIndex;
    /**
     * Stays 0 until captureEnvironment runs. endTime starts at -1, and build treats any negative
     * value as not yet stamped.
     */
    public long startTime;
    public long endTime;
    public boolean verbose;

    public int requestType;
    public int orientation;
    public int networkType;
    public String adPackage;
    public String mediationAdapter;
    public String pageUrl;
    public String queryString;
    public String errorMessage;
    public String stackTrace;
    public String sessionId;

    /**
     * built makes build one-shot. configured records that captureEnvironment has run, so build
     * does not capture the environment again.
     */
    public boolean built;
    public boolean configured;

    public AdRequestInfoBuilder(Context context, int slotIndex) {
        this.startTime = 0L;
        this.endTime = -1L;
        this.verbose = false;
        this.requestType = 2;
        this.orientation = 2;
        this.networkType = 0;
        this.adPackage = "";
        this.mediationAdapter = "";
        this.pageUrl = "";
        this.queryString = "";
        this.errorMessage = "";
        this.stackTrace = "";
        this.sessionId = "";
        this.built = false;
        this.configured = false;
        this.context = context;
        this.slotIndex = slotIndex;
    }

    /**
     * These static accessors read fields directly and do not take the builder's lock.
     */
    public static String getMediationAdapter(AdRequestInfoBuilder builder) {
        return builder.mediationAdapter;
    }

    public static String getSessionId(AdRequestInfoBuilder builder) {
        return builder.sessionId;
    }

    public static String getAdPackage(AdRequestInfoBuilder builder) {
        return builder.adPackage;
    }

    public static String getPageUrl(AdRequestInfoBuilder builder) {
        return builder.pageUrl;
    }

    public static String getQueryString(AdRequestInfoBuilder builder) {
        return builder.queryString;
    }

    public static String getStackTrace(AdRequestInfoBuilder builder) {
        return builder.stackTrace;
    }

    public static String getErrorMessage(AdRequestInfoBuilder builder) {
        return builder.errorMessage;
    }

    public static boolean isVerbose(AdRequestInfoBuilder builder) {
        return builder.verbose;
    }

    public static int getSlotIndex(AdRequestInfoBuilder builder) {
        return builder.slotIndex;
    }

    public static int getRequestType(AdRequestInfoBuilder builder) {
        return builder.requestType;
    }

    public static int getOrientation(AdRequestInfoBuilder builder) {
        return builder.orientation;
    }

    public static int getNetworkType(AdRequestInfoBuilder builder) {
        return builder.networkType;
    }

    public static long getStartTime(AdRequestInfoBuilder builder) {
        return builder.startTime;
    }

    public static long getEndTime(AdRequestInfoBuilder builder) {
        return builder.endTime;
    }

    public final synchronized AdRequestInfoBuilder setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    /**
     * A null responseInfo.zze leaves everything as it is. Otherwise non-empty values from zzk()
     * and zzi() replace adPackage and mediationAdapter, and empty ones keep the current values.
     */
    public final synchronized AdRequestInfoBuilder applyResponseInfo(zze responseInfo) {
        if (responseInfo.zze == null) {
            return this;
        }
        // The cast throws ClassCastException unless zze is a ResponseInfoBinder.
        ResponseInfoBinder info = (ResponseInfoBinder) responseInfo.zze;
        String pkg = info.zzk();
        if (!TextUtils.isEmpty(pkg)) {
            this.adPackage = pkg;
        }
        String adapter = info.zzi();
        if (!TextUtils.isEmpty(adapter)) {
            this.mediationAdapter = adapter;
        }
        return this;
    }

    /**
     * Shares adPackage and mediationAdapter with applyResponseInfo, so whichever of the two runs
     * later with non-empty values wins.
     */
    public final synchronized AdRequestInfoBuilder applyRequestInfo(StreamReaders requestInfo) {
        if (!TextUtils.isEmpty(requestInfo.info.packageName)) {
            this.adPackage = requestInfo.info.packageName;
        }
        // The first session with a non-empty adapter wins. For adapters "", "A", "B" the result is
        // "A". An empty list leaves the field unchanged.
        for (Session session : (List<Session>) requestInfo.sessions) {
            if (!TextUtils.isEmpty(session.mediationAdapter)) {
                this.mediationAdapter = session.mediationAdapter;
                break;
            }
        }
        return this;
    }

    public final synchronized AdRequestInfoBuilder setSessionId(String sessionId) {
        // With the flag off the id is dropped and sessionId stays "".
        if ((Boolean) zzba.zzc().b(FeatureFlags2.debugInfoFlag)) {
            this.sessionId = sessionId;
        }
        return this;
    }

    public final synchronized AdRequestInfoBuilder captureEnvironment() {
        this.networkType = zzt.zzq().zzm(this.context);
        Resources res = this.context.getResources();
        // Kept at 2, the constructor default, when resources or configuration are missing.
        int orientation = 2;
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                // Configuration.ORIENTATION_LANDSCAPE is 2, so landscape gives 4. Portrait (1) or
                // any other value gives 3.
                orientation = (config.orientation == 2) ? 4 : 3;
            }
        }
        this.orientation = orientation;
        // Read after network type and orientation are filled in.
        this.startTime = zzt.zzB().b();
        this.configured = true;
        return this;
    }

    public final synchronized AdRequestInfoBuilder stampEndTime() {
        this.endTime = zzt.zzB().b();
        return this;
    }

    // Keeps only the first line of the message.
    public final synchronized AdRequestInfoBuilder recordThrowable(Throwable t) {
        // With the flag off, stackTrace and errorMessage keep their previous values.
        if ((Boolean) zzba.zzc().b(FeatureFlags2.debugInfoFlag)) {
            this.stackTrace = ThrowableUtils.stackTraceOf(t);
            String message = ThrowableUtils.messageOf(t);
            // Example: "Timeout\nat Foo" gives "Timeout". A message with no newline is kept whole.
            this.errorMessage = (String) FluentIterable2
                    .on(CharMatcherFactory.forChar('\n'))
                    .split(message)
                    .iterator().next();
        }
        return this;
    }

    public final synchronized AdRequestInfoBuilder setRequestType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public final synchronized AdRequestInfoBuilder setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public final synchronized AdRequestInfoBuilder setQueryString(String queryString) {
        this.queryString = queryString;
        return this;
    }

    /**
     * Each with* override calls the matching synchronized method, so locking happens there, and
     * returns this builder as a SignalTimer.
     */
    @Override
    public final SignalTimer withVerbose(boolean verbose) {
        setVerbose(verbose);
        return this;
    }

    @Override
    public final SignalTimer withCaptureEnvironment() {
        captureEnvironment();
        return this;
    }

    @Override
    public final SignalTimer withStampEndTime() {
        stampEndTime();
        return this;
    }

    @Override
    public final SignalTimer withRequestType(int requestType) {
        setRequestType(requestType);
        return this;
    }

    @Override
    public final SignalTimer withPageUrl(String pageUrl) {
        setPageUrl(pageUrl);
        return this;
    }

    @Override
    public final SignalTimer withQueryString(String queryString) {
        setQueryString(queryString);
        return this;
    }

    @Override
    public final SignalTimer withResponseInfo(zze responseInfo) {
        applyResponseInfo(responseInfo);
        return this;
    }

    @Override
    public final SignalTimer withRequestInfo(StreamReaders requestInfo) {
        applyRequestInfo(requestInfo);
        return this;
    }

    @Override
    public final synchronized boolean isConfigured() {
        return this.configured;
    }

    @Override
    public final SignalTimer withSessionId(String sessionId) {
        setSessionId(sessionId);
        return this;
    }

    @Override
    public final SignalTimer withThrowable(Throwable t) {
        recordThrowable(t);
        return this;
    }

    @Override
    public final synchronized AdRequestInfo build() {
        // Second and later calls return null, so callers must keep the first result.
        if (this.built) {
            return null;
        }
        this.built = true;
        // A caller may go straight to build, so any skipped step runs here. The environment is
        // captured before the end time, so startTime is read before endTime.
        if (!this.configured) {
            captureEnvironment();
        }
        if (this.endTime < 0L) {
            stampEndTime();
        }
        return new AdRequestInfo(this, null);
    }

    @Override
    public final boolean hasPageUrl() {
        // TextUtils.isEmpty counts null as empty, so after setPageUrl(null) this returns false.
        return !TextUtils.isEmpty(this.pageUrl);
    }
}
