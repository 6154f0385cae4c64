package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow that passes on only non-null horizontal layouts from upstream states.
 */
class HorizontalLayoutFlow(private val upstream: Flow<StatisticsViewModel.UiState>) : Flow<zn.a_2> {
    override suspend fun collect(collector: FlowCollector<zn.a_2>) = upstream.collect(HorizontalLayoutMapper(collector))
}
