/*
 * Enumerates four paired-state kinds, listing them through an EnumEntries list created once from
 * values().
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StateKind {
    ON_OFF,
    OPEN_CLOSED,
    OPEN_LOCKED,
    UP_DOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
