/*
 * Two-glyph symbol. ON and true give unicodeOn, OFF and false give unicodeOff, and MIDDLE falls
 * back to the on glyph. The inherited unicode property is also the on glyph.
 */
package control

open class ToggleSymbol(
    private val unicodeOn: String,
    val unicodeOff: String
) : Symbol(unicodeOn) {

    override fun forState(state: State): String {
        return when (state) {
            State.ON -> unicodeOn
            State.OFF -> unicodeOff
            State.MIDDLE -> unicodeOn
        }
    }

    override fun forFlag(flag: Boolean): String {
        return if (flag) unicodeOn else unicodeOff
    }
}
