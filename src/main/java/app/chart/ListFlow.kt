package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow; each collect maps every upstream state to its legend list.
 */
class ListFlow(private val upstream: Flow<StatisticsViewModel.UiState>) : Flow<List<Any>> {
    override suspend fun collect(collector: FlowCollector<List<Any>>) = upstream.collect(ListMapper(collector))
}
