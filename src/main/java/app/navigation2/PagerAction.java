/*
 * Names four pager actions, exposed through one EnumEntries list built from values() at class
 * load.
 */
package app.navigation2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PagerAction {
    BACK, DRAWER, SETTINGS, DONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
