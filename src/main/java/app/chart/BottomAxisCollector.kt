package app.chart

import app.statistics.HorizontalAxisWithUnlimitedLabelsSpace
import com.patrykandpatrick.vico.core.axis.AxisPosition
import kotlinx.coroutines.flow.FlowCollector

internal class BottomAxisCollector(private val fragment: StatisticsFragment) : FlowCollector<on.b_2> {
    override suspend fun emit(value: on.b_2) {
        // Runs on every emission, before the placer is set. The bottom axis must be
        // HorizontalAxisWithUnlimitedLabelsSpace, or the cast throws.
        fragment.setAxisColorFromIndex(fragment.getColorResource(android.R.color.transparent))
        (fragment.binding.chart.bottomAxis as HorizontalAxisWithUnlimitedLabelsSpace<AxisPosition.Horizontal.Bottom>).setXAxisPlacer(value)
    }
}
