/*
 * Assembles a ConsentRequest describing the app, device and screen for a consent lookup. The
 * application id comes from preferences or, failing that, from the manifest metadata. If neither
 * supplies it, the build stops with zzj. The other fields come from the ContextProvider's
 * identifier and settings sources, DebugSettings, stored values, the default locale, Build, the
 * resource configuration, the activity window's display cutout and the package manager. The
 * factory only holds these collaborators, and all the work happens in the static
 * buildRequestParameters.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.google.android.gms.internal.consent_sdk.zzbp;
import com.google.android.gms.internal.consent_sdk.zzj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ConsentRequestFactory {
    public final ConsentPreferences preferencesStorage;
    public final Activity activity;
    public final ContextProvider contextProvider;
    public final DebugSettings debugSettings;

    public ConsentRequestFactory(ContextProvider provider, Activity activity, DebugSettings debugSettings, ConsentPreferences storage, ConsentEnvironment environment) {
        this.contextProvider = provider;
        this.activity = activity;
        this.debugSettings = debugSettings;
        this.preferencesStorage = storage;
    }

    /**
     * Takes the factory as an argument instead of using this. Each call builds a fresh request and
     * reads every source again, so the result reflects the device state at call time.
     */
    public static ConsentRequest buildRequestParameters(ConsentRequestFactory factory) throws zzj {
        ConsentRequest request = new ConsentRequest();
        // A non-empty stored id wins, and the manifest is not read at all. Only an empty or null
        // id triggers the metadata lookup.
        String applicationId = factory.preferencesStorage.getApplicationId();
        if(TextUtils.isEmpty(applicationId)) {
            Bundle metaData = null;
            try {
                // If the package cannot be found, metaData stays null and the empty-id check below
                // raises the error instead.
                metaData = ContextProvider.getContext(factory.contextProvider).getPackageManager()
                        .getApplicationInfo(ContextProvider.getContext(factory.contextProvider).getPackageName(), 128).metaData;
            }
            catch(PackageManager.NameNotFoundException e) {
                // no metadata available; the id check below reports it
            }

            if(metaData != null) {
                applicationId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }

            // An id that is still empty here means neither preferences nor the meta-data tag
            // supplied one, so construction stops with error code 3.
            if(TextUtils.isEmpty(applicationId)) {
                throw new zzj(3, "The UMP SDK requires a valid application ID in your AndroidManifest.xml through a com.google.android.gms.ads.APPLICATION_ID meta-data tag.\nExample AndroidManifest:\n    <meta-data\n        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
            }
        }

        request.applicationId = applicationId;
        // The identifier fields are optional: a null IdentifierInfo leaves both identifier and
        // identifierScope unset.
        IdentifierInfo identifierInfo = ContextProvider.getIdentifierSource(factory.contextProvider).getIdentifierInfo();
        if(identifierInfo != null) {
            request.identifier = identifierInfo.identifier;
            request.identifierScope = identifierInfo.identifierScope;
        }

        List<zzbp> debugFlags;
        // Without debug mode the request carries an immutable empty list, so no override flag or
        // preview flag is sent.
        if(!factory.debugSettings.isDebugEnabled()) {
            debugFlags = Collections.emptyList();
        }
        else {
            debugFlags = new ArrayList<>();
            int geography = factory.debugSettings.getDebugGeography();
            // Geography 1 adds the EEA override and 2 adds the non-EEA override; any other value
            // adds neither. The preview flag below is still appended in every case, so geography 0
            // yields just [PREVIEWING_DEBUG_MESSAGES].
            if(geography == 1) {
                debugFlags.add(zzbp.GEO_OVERRIDE_EEA);
            }
            else if(geography == 2) {
                debugFlags.add(zzbp.GEO_OVERRIDE_NON_EEA);
            }

            debugFlags.add(zzbp.PREVIEWING_DEBUG_MESSAGES);
        }

        request.debugFlags = debugFlags;
        request.settings = ContextProvider.getSettingsSource(factory.contextProvider).getSettings();
        request.storedValues = factory.preferencesStorage.getStoredValues();
        // Read once so that deviceInfo and the cutout branch agree on the API level.
        int sdkVersion = Build.VERSION.SDK_INT;
        // The BCP 47 form of the default locale, such as en-US.
        request.languageTag = Locale.getDefault().toLanguageTag();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.sdkVersion = sdkVersion;
        deviceInfo.model = Build.MODEL;
        deviceInfo.platform = 2;
        request.deviceInfo = deviceInfo;
        Configuration configuration = ContextProvider.getContext(factory.contextProvider).getResources().getConfiguration();
        ContextProvider.getContext(factory.contextProvider).getResources().getConfiguration();
        ScreenInfo screenInfo = new ScreenInfo();
        // Width and height are in dp from the current configuration, so they change with rotation.
        // Density converts them to pixels: 411 dp at density 2.625 is about 1079 px.
        screenInfo.width = configuration.screenWidthDp;
        screenInfo.height = configuration.screenHeightDp;
        screenInfo.density = ((double)ContextProvider.getContext(factory.contextProvider).getResources().getDisplayMetrics().density);
        List<CutoutRect> cutoutRects;
        // Display cutouts exist only from API 28, so older devices report an empty list.
        if(sdkVersion < 28) {
            cutoutRects = Collections.emptyList();
        }
        else {
            // Any step can be null: there may be no activity, no window, or a decor view that is
            // not yet attached and so has no root insets. Each of these ends in an empty list
            // rather than an exception.
            Window window = factory.activity == null ? null : factory.activity.getWindow();
            View decorView = window == null ? null : window.getDecorView();
            WindowInsets insets = decorView == null ? null : decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if(cutout == null) {
                cutoutRects = Collections.emptyList();
            }
            else {
                cutout.getSafeInsetBottom();
                cutoutRects = new ArrayList<>();
                // Copies each non-null bounding rect, field by field, into a CutoutRect and keeps
                // the platform's coordinates.
                for(Rect rect : cutout.getBoundingRects()) {
                    if(rect != null) {
                        CutoutRect cutoutRect = new CutoutRect();
                        cutoutRect.left = rect.left;
                        cutoutRect.right = rect.right;
                        cutoutRect.top = rect.top;
                        cutoutRect.bottom = rect.bottom;
                        cutoutRects.add(cutoutRect);
                    }
                }
            }
        }

        screenInfo.cutoutRects = cutoutRects;
        request.screenInfo = screenInfo;
        Context context = ContextProvider.getContext(factory.contextProvider);
        PackageInfo packageInfo = null;
        try {
            // On failure packageInfo stays null and appInfo.version is left unset; packageName and
            // label are still filled in.
            packageInfo = ContextProvider.getContext(factory.contextProvider).getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch(PackageManager.NameNotFoundException e) {
            // version stays unset
        }

        AppInfo appInfo = new AppInfo();
        appInfo.packageName = context.getPackageName();
        CharSequence applicationLabel = ContextProvider.getContext(factory.contextProvider).getPackageManager()
                .getApplicationLabel(ContextProvider.getContext(factory.contextProvider).getApplicationInfo());
        appInfo.label = applicationLabel != null ? applicationLabel.toString() : null;
        if(packageInfo != null) {
            // On API 28 and later, getLongVersionCode is used, which also carries the major
            // version in its high 32 bits. Older releases fall back to the int versionCode. A
            // versionCode of 42 becomes the string 42.
            appInfo.version = Long.toString(Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
        }

        request.appInfo = appInfo;
        LibraryInfo libraryInfo = new LibraryInfo();
        libraryInfo.version = "2.0.0";
        request.libraryInfo = libraryInfo;
        return request;
    }
}
