/*
 * Base for icon glyphs that returns the same unicode string for every state and flag. Subclasses
 * override these methods to vary the glyph.
 */
package control

open class Symbol(open val unicode: String) {
    open fun forState(state: State): String {
        return unicode
    }

    open fun forFlag(flag: Boolean): String {
        return unicode
    }

    enum class State {
        ON, OFF, MIDDLE
    }
}
