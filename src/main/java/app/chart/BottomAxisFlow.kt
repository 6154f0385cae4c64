package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow that forwards only non-null bottom-axis placers from upstream.
 */
class BottomAxisFlow(private val upstream: Flow<StatisticsViewModel.UiState>) : Flow<on.b_2> {
    override suspend fun collect(collector: FlowCollector<on.b_2>) = upstream.collect(BottomAxisMapper(collector))
}
