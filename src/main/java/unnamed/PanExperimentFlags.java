/*
 * Declares a single string flag keyed gads:pan:experiment_id.
 */
package unnamed;

public final class PanExperimentFlags {
    public static final FlagValue EXPERIMENT_ID = FlagValue.ofString("gads:pan:experiment_id", "");
}
