/*
 * Enumerates three reference kinds; getEntries hands back one EnumEntries list built from values()
 * at class load.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReferenceType {
    ATTRIBUTE,
    VARIABLE,
    OBJECT_ID;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
