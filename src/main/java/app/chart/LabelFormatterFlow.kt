/*
 * Derives a label-list stream from view-model states by routing every state through a
 * LabelFormatterMapper into the collector.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LabelFormatterFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) = upstream.collect(LabelFormatterMapper(collector))
}
