/*
 * Applies each emitted item placer to the chart's bottom axis after calling setAxisColor with the
 * transparent color from getColor2; the cast requires that axis to be a
 * HorizontalAxisWithUnlimitedLabelsSpace.
 */
package app.chart

import app.statistics.HorizontalAxisWithUnlimitedLabelsSpace
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import kotlinx.coroutines.flow.FlowCollector

internal class BottomAxisCollector(private val fragment: StatisticsFragment) : FlowCollector<AxisItemPlacer.Horizontal> {
    override suspend fun emit(value: AxisItemPlacer.Horizontal) {
        fragment.setAxisColor(fragment.getColor2(android.R.color.transparent))
        (fragment.binding.chart.bottomAxis as HorizontalAxisWithUnlimitedLabelsSpace<AxisPosition.Horizontal.Bottom>).itemPlacer = value
    }
}
