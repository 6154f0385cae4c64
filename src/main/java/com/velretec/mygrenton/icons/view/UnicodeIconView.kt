/*
 * Shows an icon as a text glyph. The font comes from the font resource ViewIds.viewId, and the
 * text auto-sizes uniformly to fit the view's bounds. The icon and its tint are simply the view's
 * text and text color.
 */
package com.velretec.mygrenton.icons.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import app.resources.ViewIds

class UnicodeIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        typeface = ResourcesCompat.getFont(context, ViewIds.viewId)
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }

    var icon: String
        get() = text as String
        /**
         * Without the JvmName, this setter and the explicit setIcon(String) below would both
         * compile to the same JVM method, so the name is changed here.
         */
        @JvmName("assignIcon") set(icon) {
            text = icon
        }

    fun setIcon(icon: String) {
        this.icon = icon
    }

    fun setTint(color: Int) {
        setTextColor(color)
    }

    /**
     * Takes a color resource id and resolves it against the view's context; setTint instead takes
     * an already resolved color value.
     */
    fun setTintResource(color: Int) {
        setTextColor(ContextCompat.getColor(context, color))
    }

}
