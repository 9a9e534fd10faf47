/*
 * Defines four measurement lifecycle flags in one static block, using a single FlagFactory scoped
 * to the com.google.android.gms.measurement package, and exposes the app_in_background_parameter
 * flag through FlagsProvider.
 */
package unnamed;

public final class LifecycleFlags implements FlagsProvider {

  public static final Flag appInBackgroundId;
  public static final Flag backgroundedTracking;
  public static final Flag appInBackground;
  public static final Flag backgroundedTrackingId;

  static {
    // All four flags come from this factory. The backgrounded-tracking boolean defaults to true,
    // the background-parameter boolean defaults to false, and both id flags default to 0.
    FlagFactory flagFactory =
        new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement"))
            .build();
    appInBackgroundId = flagFactory.createLong("measurement.id.lifecycle.app_in_background_parameter", 0L);
    backgroundedTracking = flagFactory.createBoolean("measurement.lifecycle.app_backgrounded_tracking", true);
    appInBackground = flagFactory.createBoolean("measurement.lifecycle.app_in_background_parameter", false);
    backgroundedTrackingId = flagFactory.createLong("measurement.id.lifecycle.app_backgrounded_tracking", 0L);
  }

  @Override
  public boolean isAppInBackground() {
    // Unboxes the flag value to boolean, so a null value would throw NullPointerException.
    return (Boolean) appInBackground.get();
  }
}
