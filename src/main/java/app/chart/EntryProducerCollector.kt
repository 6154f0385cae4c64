/*
 * Applies a new composed entry producer to the chart view: a composed chart first gets its entries
 * updated, then after a short pause the producer is set on the view and a redraw is requested.
 */
package app.chart

import com.patrykandpatrick.vico.core.chart.composed.ComposedChart
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import kotlinx.coroutines.delay
import com.patrykandpatrick.vico.core.entry.composed.ComposedChartEntryModelProducer
import kotlinx.coroutines.flow.FlowCollector

internal class EntryProducerCollector(private val fragment: StatisticsFragment) : FlowCollector<ComposedChartEntryModelProducer> {
    override suspend fun emit(value: ComposedChartEntryModelProducer) {
        val chart = fragment.binding.chart.chart
        // A chart that is not composed skips the entry update but still receives the producer
        // below.
        if (chart is ComposedChart<*>) {
            with(fragment) { (chart as ComposedChart<ChartEntryModel>).updateChartEntries(value) }
        }
        // Wait briefly before handing the new producer to the chart view.
        delay(25)
        fragment.binding.chart.entryProducer = value
        fragment.binding.chart.invalidate()
    }
}
