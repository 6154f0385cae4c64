package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow; every collect re-collects upstream through a fresh EntryProducerMapper.
 */
class EntryProducerFlow(private val upstream: Flow<StatisticsViewModel.UiState>) : Flow<so.a_2> {
    override suspend fun collect(collector: FlowCollector<so.a_2>) = upstream.collect(EntryProducerMapper(collector))
}
