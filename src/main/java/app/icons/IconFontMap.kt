/*
 * Builds the icon set from a JSON glyph map stored in the app's assets. At construction it loads
 * the JSON, removes the "ico-" prefix from each name and converts each hex code into its glyph
 * string. It then creates a Symbol for every name that is not a closed or off variant. A name with
 * both _CLOSED and _OPEN siblings becomes a TriStateSymbol, one with only a _CLOSED or _OFF
 * sibling becomes a ToggleSymbol, and any other name becomes a plain Symbol. Construction throws
 * if the asset cannot be opened or the JSON parses to null.
 */
package app.icons

import com.velretec.mygrenton.icons.assets.FontIconData
import com.squareup.moshi.Moshi

import control.Symbol
import control.ToggleSymbol
import control.TriStateSymbol

import java.util.Locale

class IconFontMap(
    apkAssetsRepository: AssetReader,
    moshi: Moshi,
) {
    private val assetReader = apkAssetsRepository
    private val iconAdapter = moshi.adapter(FontIconData::class.java)

    /**
     * glyphs keeps every name, including the variants, so the find functions can look up sibling
     * codes.
     */
    private val glyphs: Map<String, String>
    val icons: Map<String, Symbol>

    init {
        glyphs =
            iconAdapter.fromJson(readIconJson())!!.icons
                .mapKeys { entry ->
                    entry.key.removePrefix("ico-")
                }
                .mapValues { entry ->
                    entry.value.toCodePoint()
                }
        icons =
            glyphs
                .filterKeys { !it.contains(CLOSED) && !it.contains(OFF) }
                .mapValues { entry ->
                    createIcon(entry.key, entry.value)
                }.toMap()
    }

    private fun createIcon(
        name: String,
        code: String,
    ): Symbol {
        // Order matters: the open-and-closed check runs first, so a name with both siblings never
        // falls through to a two-state ToggleSymbol.
        return findToggleIcon(name, code)
            ?: findOffIcon(name, code)
            ?: fallbackIcon(code)
    }

    private fun fallbackIcon(code: String) = Symbol(code)

    // Turns the hex glyph code from the font map into the glyph character
    @OptIn(ExperimentalStdlibApi::class)
    private fun String.toCodePoint() =
        uppercase(Locale.getDefault())
            .hexToInt()
            .toChar()
            .toString()

    private fun readIconJson() = assetReader.readAsset("VelretecIcons.json")

    private fun findToggleIcon(
        name: String,
        code: String,
    ): Symbol? {
        val closedName = name.buildWithSuffix(CLOSED)
        val openName = name.buildWithSuffix(OPEN)

        val closedCode = glyphs[closedName]
        val openedCode = glyphs[openName]

        // The arguments are passed in the order opened code, base code, closed code.
        return if (closedCode != null && openedCode != null) TriStateSymbol(openedCode, code, closedCode) else null
    }

    private fun findOffIcon(
        name: String,
        code: String,
    ): Symbol? {
        // _CLOSED is checked before _OFF, so the closed code wins when both siblings exist.
        val offCode = glyphs[name.buildWithSuffix(CLOSED)] ?: glyphs[name.buildWithSuffix(OFF)]
        return offCode?.let { ToggleSymbol(code, it) }
    }

    private fun String.buildWithSuffix(suffix: String) = "$this$suffix"

    companion object {
        private const val OPEN = "_OPEN"
        private const val CLOSED = "_CLOSED"
        private const val OFF = "_OFF"
    }
}
