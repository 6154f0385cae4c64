package app.briribex;

import android.text.InputFilter;
import android.text.Spanned;

import ns.m_2;
import ns.p_2;

/**
 * Input filter for decimal numbers; a typed comma is turned into a dot.
 */
public final class DecimalInputFilter implements InputFilter {

    /**
     * Returning an empty string rejects the typed text, and returning source keeps it unchanged.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        if (source != null) {
            String destText = String.valueOf(dest);
            String destString = p_2.f1(destText).toString();

            m_2 destRegex;
            boolean containsFractionReplacement;

            destRegex = new m_2("\\d");
            m_2 regex = new m_2("\\.\\d{2}");
            // Rejects edits once a dot has two digits after it and the edit ends within the last
            // two characters. For "1.25" that means dEnd of 2 or more.
            containsFractionReplacement = regex.a(destString) && destStringLength(destText) && dEnd >= destString.length() - 2;

            boolean containsDecimalSeparator = p_2.P(destString, ".", false, 2, null) || p_2.P(destString, ",", false, 2, null);
            boolean sourceContainsDecimalSeparator= p_2.P(source, ".", false, 2, null) || p_2.P(source, ",", false, 2, null);

            // Only one separator is allowed, so a second dot or comma is dropped.
            if (containsFractionReplacement  || (containsDecimalSeparator && sourceContainsDecimalSeparator)) {
                return "";
            } else if (p_2.P(source, ",", false, 2, null)) {
                return ".";
            }
            else if (p_2.P(source, ".", false, 2, null)) {
                return ".";
            }
            else if (p_2.P(source, "+", false, 2, null)) {
                return "";
            } else if (p_2.P(source, "-", false, 2, null) && dEnd >= 1) {
                return "";
            } else if (p_2.e0(source)) {
                return "";
            } else if (destRegex.a(source)) {
                return source;
            }
        }
        // A null source, and anything not accepted above, is dropped.
        return "";
    }

    private boolean destStringLength(String string){
        return string.length() >=3;
    }
}
