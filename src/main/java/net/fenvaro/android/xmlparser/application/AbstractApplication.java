package net.fenvaro.android.xmlparser.application;

import android.app.Application;

import com.google.ads.consent.DebugGeography;

/**
 * Base application of the promotion library: keeps the application for library code that has no
 * context, and declares the consent settings each app supplies.
 */
public abstract class AbstractApplication extends Application {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public abstract DebugGeography getDebugGeography();

    public abstract String[] getPublisherIds();

    public abstract boolean isDebugMode();

    public abstract String getPrivacyPolicyUrl();

    public abstract int getConsentOption();
}
