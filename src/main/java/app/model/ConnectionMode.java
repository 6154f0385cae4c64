/*
 * Names four connection modes, with a Kotlin EnumEntries list built once at class load and
 * returned by getEntries.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionMode {
    LOCAL_ONLY,
    CLOUD_CAPABLE,
    CLOUD,
    DEMO;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
