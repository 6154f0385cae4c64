/*
 * Enumerates five parameter kinds and exposes them through a single EnumEntries list created when
 * the class initializes.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ParamKind {
    ATTRIBUTE,
    METHOD,
    SCRIPT,
    VARIABLE,
    RPC;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
