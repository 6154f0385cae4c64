/*
 * Emits the chartLegend list of every incoming state downstream, one emission per state with no
 * filtering.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class ListMapper(private val collector: FlowCollector<List<ChartLegendItem>>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) = collector.emit(value.chartLegend)
}
