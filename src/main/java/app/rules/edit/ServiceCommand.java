package app.rules.edit;

public enum ServiceCommand {
    IDLE,
    DELETE,
    EXIT,
    RELOAD;

    /**
     * Built once from values(); getEntries always returns this same object.
     */
    private static final xr.a_2 entries = xr.b_2.a(values());

    public static xr.a_2 getEntries() {
        return entries;
    }
}
