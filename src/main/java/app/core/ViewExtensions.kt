package app.core

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import app.connection.WidgetState
import com.google.android.material.tabs.TabLayout
import com.velretec.mygrenton.R
import androidx.core.content.ContextCompat

// clears the tooltip of every tab
fun TabLayout.clearTabTooltips() {
    for (index in 0 until tabCount) {
        // !! assumes a tab exists at every index below tabCount.
        TooltipCompat.setTooltipText(getTabAt(index)!!.view, null)
    }
}

// reads WidgetState color, falls back to default primary
fun View.resolveColor(state: WidgetState?): Int {
    // A null state falls back to the primary color.
    return state?.let { context.resolveThemeColor(it.color) }
        ?: context.resolveThemeColor(R.attr.colorPrimary)
}

// true maps to the on color, false to the off color, null to the default primary
fun View.resolveBooleanColor(onOffState: Boolean?): Int {
    return onOffState?.let {
        val state = if (it) WidgetState.OnOff.On() else WidgetState.OnOff.Off()
        context.resolveThemeColor(state.color)
    } ?: context.resolveThemeColor(R.attr.colorPrimary)
}

// reads WidgetState color, falls back to default text color
fun View.resolveTextColor(state: WidgetState?): Int {
    return state?.let { context.resolveThemeColor(it.color) }
        ?: context.getColor(R.color.defaultTextColor)
}

/**
 * Sets background drawable from a resource while preserving the view's
 * existing padding.
 */
fun View.setBackgroundResourcePreservePadding(bgResId: Int) {
    // Setting a background can replace padding with the drawable's own padding. The four values
    // are saved here and restored afterwards.
    val savedLeftPadding = paddingLeft
    val savedRightPadding = paddingRight
    val savedTopPadding = paddingTop
    val savedBottomPadding = paddingBottom
    setBackgroundResource(bgResId)
    setPadding(
        savedLeftPadding,
        savedTopPadding,
        savedRightPadding,
        savedBottomPadding
    )
}

fun View.setInteractive(enabled: Boolean) {
    isClickable = enabled
    // Sets both flags, so the view neither takes clicks nor shows as active.
    isEnabled = enabled
}

fun TextView.setStartDrawable(drawableId: Int) {
    // compoundDrawables holds left, top, right, bottom. Only index 0 is replaced and the other
    // three are kept.
    setCompoundDrawablesWithIntrinsicBounds(
        ContextCompat.getDrawable(context, drawableId),
        compoundDrawables[1],
        compoundDrawables[2],
        compoundDrawables[3]
    )
}

fun TextView.setTopDrawable(drawableId: Int) {
    // Only the top slot (index 1) is replaced.
    setCompoundDrawablesWithIntrinsicBounds(
        compoundDrawables[0],
        ContextCompat.getDrawable(context, drawableId),
        compoundDrawables[2],
        compoundDrawables[3]
    )
}
