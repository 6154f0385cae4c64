/*
 * Maps an object type name to a Symbol from IconFontMap's icons and puts the chosen glyph string
 * into a UnicodeIconView. Every lookup goes through resolveIconSet, which lowercases the type and
 * falls back to the set stored under "default". The get methods return the string, and the show
 * methods set it on the view.
 */
package app.resources

import app.icons.IconFontMap
import com.velretec.mygrenton.icons.view.UnicodeIconView
import control.Symbol
import java.util.Locale

class UnicodeIconManager(
    private val fontIconAssetsRepository: IconFontMap
) {

    /**
     * Read once at construction, so a missing "default" entry throws NullPointerException when
     * this manager is built, not at lookup time.
     */
    private val defaultIconSet =
        fontIconAssetsRepository.icons.get("default")!! as Symbol

    val iconSets: Map<String, Symbol>
        get() = fontIconAssetsRepository.icons

    // Unknown or missing object types fall back to the "default" icon set
    private fun resolveIconSet(objectType: String?): Symbol {
        val iconSets = fontIconAssetsRepository.icons
        // Locale.ROOT keeps case folding independent of the device locale, so "Light" and "LIGHT"
        // both look up "light".
        val normalizedName = objectType?.lowercase(Locale.ROOT) ?: ""
        return iconSets.get(normalizedName) as Symbol? ?: defaultIconSet
    }

    fun getIcon(objectType: String?): String {
        val iconSet = resolveIconSet(objectType)
        return iconSet.unicode
    }

    fun getIconForState(objectType: String?, state: Symbol.State): String {
        val iconSet = resolveIconSet(objectType)
        return iconSet.forState(state)
    }

    fun getIconForFlag(objectType: String?, flag: Boolean): String {
        val iconSet = resolveIconSet(objectType)
        return iconSet.forFlag(flag)
    }

    fun showIcon(view: UnicodeIconView, objectType: String?) {
        val icon = getIcon(objectType)
        view.icon = icon
    }

    fun showIconForState(view: UnicodeIconView, objectType: String?, state: Symbol.State) {
        val icon = getIconForState(objectType, state)
        view.icon = icon
    }

    fun showIconForFlag(view: UnicodeIconView, objectType: String?, flag: Boolean) {
        val icon = getIconForFlag(objectType, flag)
        view.icon = icon
    }

}
