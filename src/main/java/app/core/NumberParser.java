/*
 * Turns a possibly null string into a float, trying an integer parse before a float parse and
 * falling back to 0 when both fail.
 */
package app.core;

import kotlin.text.StringsKt;

public final class NumberParser {

    public static final NumberParser instance = new NumberParser();

    private NumberParser() {
    }

    /**
     * Prefers the toIntOrNull result, then parseFloatOrNull; null input, or input that neither accepts,
     * gives 0.
     */
    public static float parseNumber(String number) {
        Integer intValue = number != null
                ? StringsKt.toIntOrNull(number)
                : null;
        // Integer.MIN_VALUE marks a failed int parse, so the text "-2147483648" is not taken as an
        // int and falls through to the float parse.
        int integer = intValue != null ? intValue : Integer.MIN_VALUE;
        Float floatValue = number != null ? ViewUtilsKt.parseFloatOrNull(number) : null;
        float decimal = floatValue != null ? floatValue : Float.NaN;

        return integer != Integer.MIN_VALUE
                ? integer
                : !Float.isNaN(decimal)
                        ? decimal
                        : 0.0F;
    }
}
