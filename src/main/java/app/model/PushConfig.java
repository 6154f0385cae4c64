/*
 * Holds two immutable flags, supported and enabled, and gives value equality over both.
 */
package app.model;

public final class PushConfig {
    private final boolean supported;
    private final boolean enabled;

    public PushConfig(boolean supported, boolean enabled) {
        this.supported = supported;
        this.enabled = enabled;
    }

    public boolean getEnabled() { return enabled; }
    public boolean getSupported() { return supported; }

    /**
     * Equal only to another PushConfig with the same two flags; the class is final, so no subclass
     * can change this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushConfig)) {
            return false;
        }
        PushConfig other = (PushConfig) o;
        if (supported != other.supported) {
            return false;
        }
        return enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        // Combines the flags as supported*31 + enabled, consistent with equals, so equal configs
        // hash alike.
        return Boolean.hashCode(supported) * 31 + Boolean.hashCode(enabled);
    }

    @Override
    public String toString() {
        return "PushConfig(supported=" + supported + ", enabled=" + enabled + ")";
    }
}
