/*
 * Names three storage modes, exposed through a single EnumEntries list built at class
 * initialization.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StorageMode {
    LOCAL,
    CLOUD,
    DEMO;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
