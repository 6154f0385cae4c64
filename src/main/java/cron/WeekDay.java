/*
 * Each day has a Monday-first index (MON 0 … SUN 6) and a Sunday-first cron id (SUN 0, MON 1). The
 * cron id is (value + 1) mod 7, e.g. SAT 5 → 6 and SUN 6 → 0.
 */
package cron;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WeekDay {
    MON(0, 1),
    TUE(1, 2),
    WED(2, 3),
    THU(3, 4),
    FRI(4, 5),
    SAT(5, 6),
    SUN(6, 0);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    private final int cronId;

    WeekDay(int value, int cronId) {
        this.value = value;
        this.cronId = cronId;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getCronId() {
        return cronId;
    }

    public final int getValue() {
        return value;
    }
}
