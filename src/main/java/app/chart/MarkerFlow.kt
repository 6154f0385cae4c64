package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow that forwards only non-null label formatters from upstream states.
 */
class MarkerFlow(private val upstream: Flow<StatisticsViewModel.UiState>) : Flow<yo.d_2> {
    override suspend fun collect(collector: FlowCollector<yo.d_2>) = upstream.collect(MarkerMapper(collector))
}
