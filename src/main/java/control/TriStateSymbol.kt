/*
 * Three-glyph symbol that maps each State to its own glyph while keeping ToggleSymbol's two-way
 * forFlag. Its unicode property returns the middle glyph rather than the on glyph passed to the
 * parent.
 */
package control

class TriStateSymbol(
    private val unicodeOn: String,
    private val unicodeMiddle: String,
    unicodeOff: String
) : ToggleSymbol(unicodeOn, unicodeOff) {

    override val unicode: String
        get() = unicodeMiddle

    override fun forState(state: State): String {
        return when (state) {
            State.ON -> unicodeOn
            State.OFF -> unicodeOff
            State.MIDDLE -> unicodeMiddle
        }
    }
}
