package app.chart

import com.patrykandpatrick.vico.core.chart.composed.ComposedChart
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import kotlinx.coroutines.flow.FlowCollector

internal class ChartUpdateCollector(private val fragment: StatisticsFragment) : FlowCollector<co.a_2> {
    override suspend fun emit(value: co.a_2) {
        // Every sub-chart receives the same value. Throws ClassCastException if the chart is not a
        // ComposedChart.
        for (composedChart in (fragment.binding.chart.chart as ComposedChart<ChartEntryModel>).charts) {
            composedChart.d(value)
        }
    }
}
