/*
 * Holds one boolean flag for video metric reporting, default false.
 */
package unnamed;

public final class VideoMetricFlags {

    public static final FlagValue metricReportingEnabled = FlagValue.ofBoolean("gads:video:metric_reporting_enabled", false);
}
