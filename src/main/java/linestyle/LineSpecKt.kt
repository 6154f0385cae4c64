/*
 * Resolves a theme attribute and style resource into a LineSpec.Spec, and recycles the typed array
 * after the conversion.
 */
package linestyle

import android.content.Context
import app.ui.attrs.LineSpecAttrs
import app.ui.attrs.obtainStyledAttributes
import linestyle.LineSpec
import res.ids.AttrIds

fun readLineSpec(context: Context, attrId: Int, resId: Int): LineSpec.Spec {
    val typedArray = context.obtainStyledAttributes(null, intArrayOf(attrId), 0, resId)
    val attrGroup = obtainStyledAttributes(typedArray, context, 0, AttrIds.LineSpec)
    val value = LineSpecAttrs.toLineSpec(attrGroup, context)
    // Recycled only after toLineSpec, because attrGroup is built from this array.
    typedArray.recycle()
    return value
}
