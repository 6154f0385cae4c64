/*
 * Forwards the summary list of each incoming UI state to the wrapped list collector, one emission
 * per state, with null entries allowed.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * ListMappingCollector - maps UI state to list
 */
class ListMappingCollector(
    private val collector: FlowCollector<List<Any?>>
) : FlowCollector<StatisticsViewModel.UiState> {
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        collector.emit(value.summary)
    }
}
