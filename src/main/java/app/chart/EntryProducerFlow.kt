/*
 * Maps view-model states to composed entry model producers; collecting it collects the upstream
 * state flow and routes each state through an EntryProducerMapper to the given collector.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import com.patrykandpatrick.vico.core.entry.composed.ComposedChartEntryModelProducer
import kotlinx.coroutines.flow.FlowCollector

class EntryProducerFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<ComposedChartEntryModelProducer> {
    override suspend fun collect(collector: FlowCollector<ComposedChartEntryModelProducer>) = upstream.collect(EntryProducerMapper(collector))
}
