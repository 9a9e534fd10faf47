/*
 * Binder interface (it extends IInterface) for a measurement service covering event logging, user
 * and conditional user properties, consent, default event parameters, screen tracking, ad unit
 * exposure timing and app identifiers. Structured values travel as Bundles, and object values such
 * as an activity or a property value travel as RemoteObject. List and Map are raw types, so their
 * element types are not checked.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

public interface MeasurementService extends IInterface {

    List getConditionalUserProperties(String origin, String namePrefix);

    void setCurrentScreen(RemoteObject activity, String screenName, String screenClass);

    Map getUserProperties(String origin, String name, boolean includeInternal);

    void clearConditionalUserProperty(String name, String origin, Bundle params);

    void beginAdUnitExposure(String adUnitId);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle properties);

    Bundle performAction(Bundle request);

    void setConsent(Bundle consent);

    void setUserProperty(String origin, String name, RemoteObject value);

    int getMaxUserProperties(String origin);

    long generateEventId();

    String getAppInstanceId();

    String getAppName();

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    void endAdUnitExposure(String adUnitId);

    void setDefaultEventParameters(Bundle params);
}
