package app.core;

import ns.p_2;

public final class NumberParser {

    public static final NumberParser instance = new NumberParser();

    private NumberParser() {
    }

    /**
     * Prefers the p_2.l result, then parseFloatOrNull; null input, or input that neither accepts,
     * gives 0.
     */
    public final float parseNumber(String number) {
        Integer intValue = number != null
                ? p_2.l(number)
                : null;
        // Integer.MIN_VALUE marks a missing integer, so a real MIN_VALUE result falls through to
        // the float parse.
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
