package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow; each collect maps every upstream state to its legend list.
 */
class ListFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<List<ChartLegendItem>> {
    override suspend fun collect(collector: FlowCollector<List<ChartLegendItem>>) = upstream.collect(ListMapper(collector))
}
