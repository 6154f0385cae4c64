package app.util;

/**
 * isEnabled takes no input and returns true on every call.
 */
public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
