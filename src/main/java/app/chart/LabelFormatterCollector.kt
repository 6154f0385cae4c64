/*
 * Replaces the bottom axis's value formatter with one that looks up x positions in each emitted
 * label list.
 */
package app.chart

import app.statistics.HorizontalAxisWithUnlimitedLabelsSpace
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import kotlinx.coroutines.flow.FlowCollector

internal class LabelFormatterCollector(private val fragment: StatisticsFragment) : FlowCollector<List<String>> {
    override suspend fun emit(labels: List<String>) {
        // Maps an x position to its label; NaN or out-of-range positions get an empty label.
        (fragment.binding.chart.bottomAxis as HorizontalAxisWithUnlimitedLabelsSpace<AxisPosition.Horizontal.Bottom>).valueFormatter = AxisValueFormatter { position, _ ->
            if (!position.isNaN() && labels.size > position.toInt()) {
                // Fractional positions truncate: with labels [Mon, Tue, Wed], position 1.8 shows
                // Tue, and 3.0 fails the size check.
                labels[position.toInt()]
            } else {
                ""
            }
        }
    }
}
