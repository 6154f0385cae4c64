package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * PanelBooleanMappingCollector - maps UI state to small loading visibility
 */
class PanelBooleanMappingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        // Forwards every state's flag, so the view is updated on each emission.
        collector.emit(value.showSmallLoading)
    }
}
