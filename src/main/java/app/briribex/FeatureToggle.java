/*
 * isEnabled returns true unconditionally, so every check of it passes.
 */
package app.briribex;

public abstract class FeatureToggle {

    public static boolean isEnabled() { return true; }
}
