/*
 * Attaches a fixed unit symbol string to each unit kind; it is set in the constructor and returned
 * unchanged by getValue, and getEntries lists all constants.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnitType {
    UNKNOWN(""),
    PERCENT("%"),
    DEGREE("°");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    UnitType(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public String getValue() {
        return value;
    }
}
