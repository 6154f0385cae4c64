/*
 * Emits a state's chartType downstream when it is set; states with a null chartType produce no
 * emission at all.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class ChartModelMapper(private val collector: FlowCollector<StatisticsViewModel.ChartType>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        value.chartType?.let { collector.emit(it) }
    }
}
