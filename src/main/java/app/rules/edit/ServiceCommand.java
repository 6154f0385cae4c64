/*
 * Four service commands, with their constants wrapped once in a Kotlin EnumEntries list that
 * getEntries returns.
 */
package app.rules.edit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServiceCommand {
    IDLE,
    DELETE,
    EXIT,
    RELOAD;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
