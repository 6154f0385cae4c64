package app.resources2

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper

class ResourcesRepository(
    private val context: Context,
) {
    fun obtainTheme(id: Int): Resources.Theme =
        ContextThemeWrapper(
            context,
            id,
        ).theme

    /**
     * Resolves StyleAttributes.styleAttribute inside theme id and returns its raw data, following
     * references.
     */
    fun resolveStyleAttribute(id: Int): Int {
        val typedValue = TypedValue()
        val theme = ContextThemeWrapper(context, id).theme
        // The Boolean result is ignored, so an unresolved attribute yields whatever the fresh
        // TypedValue holds.
        theme.resolveAttribute(StyleAttributes.styleAttribute, typedValue, true)
        return typedValue.data
    }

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
        theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }
}
