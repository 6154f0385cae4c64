/*
 * Reads attribute values from a TypedArray. Dimension and type lookups fill module-level
 * TypedValue holders under one lock, and the other helpers delegate to TypedArray or Context with
 * fixed defaults.
 */
package app.ui.attrs

import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes
import ip.ContextHelper

/**
 * Reused by every call instead of allocating a holder per lookup.
 */
private val typeValue = TypedValue()
private val dimensionValue = TypedValue()
private val lock = Any()

fun TypedArray.isFraction(index: Int): Boolean {
    return getValueType(index) == TypedValue.TYPE_FRACTION
}

/**
 * A missing reference yields resource id 0, which is passed straight to the context.
 */
@CheckResult("Make sure to recycle() the returned TypedArray")
fun TypedArray.obtainStyledAttributes(
    context: Context,
    @StyleableRes index: Int,
    @StyleableRes styleableResourceId: IntArray
): TypedArray =
    context.obtainStyledAttributes(getResourceId(index, 0), styleableResourceId)

fun TypedArray.getDimension(context: Context, index: Int, defaultValue: Float): Float {
    // The TypedValue instances are shared, so access to them is synchronized.
    synchronized(lock) {
        dimensionValue.let {
            // If the attribute is undefined, defaultValue is returned after the lock is released.
            if (getValue(index, it)) {
                val dimension = it.getDimension(context.resources.displayMetrics)
                ContextHelper.ensureInitialized(context)
                return dimension
            }
        }
    }
    return defaultValue
}

fun TypedArray.getValueType(index: Int): Int {
    synchronized(lock) {
        // The getValue result is ignored, and the type is read from the shared holder afterwards.
        return typeValue.run {
            getValue(index, this)
            type
        }
    }
}

/**
 * Both bases are 1, so 50% or 50%p returns 0.5.
 */
fun TypedArray.getFraction(index: Int, defaultValue: Float): Float {
    return getFraction(index, 1, 1, defaultValue)
}

@ColorInt
fun TypedArray.getColorDefault(@StyleableRes index: Int, @ColorInt defValue: Int = 0): Int {
    return getColor(index, defValue)
}
