package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * ListFlow - creates flow for list updates
 */
class ListFlow(private val source: Flow<StatisticsViewModel.UiState>) : Flow<List<Any?>> {
    override suspend fun collect(collector: FlowCollector<List<Any?>>) {
        // Every state emits its summary list, even when unchanged since the last.
        source.collect(ListMappingCollector(collector))
    }
}
