/*
 * Tags each value kind with a fixed string set in the constructor and returned by getValue;
 * getEntries lists all four constants in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ValueType {
    STRING(""),
    FLOAT("%"),
    INTEGER("°"),
    BOOL("");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    ValueType(String value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public String getValue() {
        return value;
    }
}
