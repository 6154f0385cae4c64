/*
 * Forwards each state's chartData producer downstream and drops states whose chartData is null, so
 * the collector receives only non-null producers.
 */
package app.chart

import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.entry.composed.ComposedChartEntryModelProducer
import kotlinx.coroutines.flow.FlowCollector

class EntryProducerMapper(private val collector: FlowCollector<ComposedChartEntryModelProducer>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        value.chartData?.let { collector.emit(it) }
    }
}
