/*
 * Holds one global, mutable on/off flag that starts disabled.
 */
package font.compat;

public abstract class FeatureFlags {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
