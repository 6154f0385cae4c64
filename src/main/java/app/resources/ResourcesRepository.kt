/*
 * Builds Android themes from style ids, reads attribute values from themes, and loads formatted
 * strings and text arrays through one Context. Theme work creates a fresh ContextThemeWrapper per
 * call. Many public methods just forward to obtainTheme, resolveStyleAttribute, formatString or
 * resolveThemeAttribute. No state besides the context is kept, so calls can come in any order.
 */
package app.resources

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import com.velretec.mygrenton.R

class ResourcesRepository(
    private val context: Context,
) {
    /**
     * A new wrapper and Theme are built on every call; nothing is cached, so callers wanting reuse
     * must hold the result.
     */
    fun obtainTheme(id: Int): Resources.Theme =
        ContextThemeWrapper(
            context,
            id,
        ).theme

    fun getTheme(id: Int): Resources.Theme = obtainTheme(id)

    fun themeFor(id: Int): Resources.Theme = obtainTheme(id)

    fun theme(id: Int): Resources.Theme = obtainTheme(id)

    /**
     * Resolves colorPrimary inside theme id and returns its raw data, following references.
     */
    fun resolveStyleAttribute(id: Int): Int {
        val typedValue = TypedValue()
        // Builds its own wrapper rather than calling obtainTheme, with the same effect.
        val theme = ContextThemeWrapper(context, id).theme
        // The Boolean result is ignored, so an unresolved attribute yields whatever the fresh
        // TypedValue holds.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        return typedValue.data
    }

    /** The primary colour of the theme style [id]. */
    @ColorInt
    fun getColor(id: Int): Int = resolveStyleAttribute(id)

    @ColorInt
    fun getColorResId(id: Int): Int = resolveStyleAttribute(id)

    /**
     * The args are spread on to formatString, and from there to Context.getString, which runs the
     * text through String.format even when args is empty.
     */
    fun getString(
        id: Int,
        vararg args: Any,
    ): String = formatString(id, *args)

    fun formatString(
        id: Int,
        vararg args: Any,
    ): String = context.getString(id, *args)

    /**
     * toString drops any styling spans from the resource text.
     */
    fun getStringList(id: Int): List<String> =
        context.resources
            .getTextArray(id)
            .map { it.toString() }

    @ColorInt
    fun resolveThemeAttribute(
        @AttrRes attrRes: Int,
        theme: Resources.Theme,
    ): Int {
        val typedValue = TypedValue()
        // Passing true follows references, so an attribute pointing at a colour resource yields
        // the colour itself in data.
        theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }

    /**
     * This getColor overload, resolveColor, resolveAttr and getThemeColor all give the same result
     * as resolveThemeAttribute.
     */
    @ColorInt
    fun getColor(
        @AttrRes attrRes: Int,
        theme: Resources.Theme,
    ): Int = resolveThemeAttribute(attrRes, theme)

    @ColorInt
    fun resolveColor(
        @AttrRes attrRes: Int,
        theme: Resources.Theme,
    ): Int = resolveThemeAttribute(attrRes, theme)

    @ColorInt
    fun resolveAttr(
        @AttrRes attrRes: Int,
        theme: Resources.Theme,
    ): Int = resolveThemeAttribute(attrRes, theme)

    @ColorInt
    fun getThemeColor(
        @AttrRes resourceId: Int,
        theme: Resources.Theme,
    ): Int = resolveThemeAttribute(resourceId, theme)
}
