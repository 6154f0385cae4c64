package app.lines

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.patrykandpatrick.vico.core.chart.line.LineChart
import com.velretec.mygrenton.R

/**
 * Builds the spec of one line of a line chart from the style that the theme attribute [spec]
 * names, or from [styleRes] when the theme does not set it: the line's color and thickness.
 */
fun buildLineSpec(
    context: Context,
    @AttrRes spec: Int,
    @StyleRes styleRes: Int,
): LineChart.LineSpec {
    val attributes = context.obtainStyledAttributes(null, R.styleable.ChartSpec, spec, styleRes)
    try {
        return LineChart.LineSpec(
            lineColor = attributes.getColor(R.styleable.ChartSpec_android_color, Color.BLACK),
            lineThicknessDp = attributes.getDimension(R.styleable.ChartSpec_chartLineThickness, 0f) /
                context.resources.displayMetrics.density,
        )
    } finally {
        attributes.recycle()
    }
}
