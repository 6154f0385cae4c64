package app.columns

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.patrykandpatrick.vico.core.component.shape.LineComponent
import com.velretec.mygrenton.R

/**
 * Builds one column of a column chart from the style that the theme attribute [attrResId] names,
 * or from [styleRes] when the theme does not set it: its color and its thickness.
 */
fun buildColumnSpec(
    context: Context,
    @AttrRes attrResId: Int,
    @StyleRes styleRes: Int,
): LineComponent {
    val attributes = context.obtainStyledAttributes(null, R.styleable.ChartSpec, attrResId, styleRes)
    try {
        return LineComponent(
            color = attributes.getColor(R.styleable.ChartSpec_android_color, Color.BLACK),
            thicknessDp = attributes.getDimension(R.styleable.ChartSpec_chartLineThickness, 0f) /
                context.resources.displayMetrics.density,
        )
    } finally {
        attributes.recycle()
    }
}
