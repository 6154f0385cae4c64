/*
 * Swaps a TextView's right compound drawable for a resource, keeping the other three, with bounds
 * taken from each drawable's intrinsic size.
 */
package core

import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources

fun TextView.setEndDrawable(drawableId: Int) {
    // Only the right slot (index 2) is replaced.
    setCompoundDrawablesWithIntrinsicBounds(
        compoundDrawables[0],
        compoundDrawables[1],
        AppCompatResources.getDrawable(context, drawableId),
        compoundDrawables[3]
    )
}
