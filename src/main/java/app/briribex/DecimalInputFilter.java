/*
 * Edits to a decimal field pass through filter, which returns the text to insert. The empty string
 * rejects the edit. A comma or dot becomes "." only when the field has no separator yet. Digits
 * pass unchanged, and input is refused after two decimals.
 */
package app.briribex;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Input filter for decimal numbers; a typed comma is turned into a dot.
 */
public final class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        if (source != null) {
            String destText = String.valueOf(dest);
            String destString = StringsKt.trim((CharSequence) destText).toString();

            Regex destRegex;
            boolean containsFractionReplacement;

            destRegex = new Regex("\\d");
            Regex regex = new Regex("\\.\\d{2}");
            // For example, with dest "12.34", the pattern matches, the length is 5 and any edit
            // ending at index 3 or later is refused, blocking a third decimal.
            containsFractionReplacement = regex.containsMatchIn(destString) && destStringLength(destText) && dEnd >= destString.length() - 2;

            boolean containsDecimalSeparator = StringsKt.contains(destString, ".", false) || StringsKt.contains(destString, ",", false);
            boolean sourceContainsDecimalSeparator= StringsKt.contains(source, ".", false) || StringsKt.contains(source, ",", false);

            // The checks run in order, so a second separator is refused before the comma-to-dot
            // mapping is reached.
            if (containsFractionReplacement  || (containsDecimalSeparator && sourceContainsDecimalSeparator)) {
                return "";
            } else if (StringsKt.contains(source, ",", false)) {
                return ".";
            }
            else if (StringsKt.contains(source, ".", false)) {
                return ".";
            }
            else if (StringsKt.contains(source, "+", false)) {
                return "";
            } else if (StringsKt.contains(source, "-", false) && dEnd >= 1) {
                return "";
            } else if (StringsKt.isBlank(source)) {
                return "";
            } else if (destRegex.containsMatchIn(source)) {
                return source;
            }
        }
        // Reached for null source and for text with no digit that no earlier rule matched.
        return "";
    }

    /**
     * Measures the untrimmed text, unlike the trimmed copy used for the pattern.
     */
    private boolean destStringLength(String string){
        return string.length() >=3;
    }
}
