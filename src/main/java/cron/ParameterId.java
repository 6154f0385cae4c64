/*
 * Gives each named parameter a fixed integer id, read through getId. The ids are sparse (3, 6,
 * 8–14), so they cannot be derived from ordinal().
 */
package cron;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ParameterId {
    POINT_VALUE(3),
    STATE(6),
    MODE(8),
    DATA(9),
    MIN_TEMP(10),
    MAX_TEMP(11),
    TARGET_TEMP(12),
    OPERATION_STATE(13),
    CURRENT_TEMP(14);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int id;

    ParameterId(int id) {
        this.id = id;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getId() {
        return id;
    }
}
