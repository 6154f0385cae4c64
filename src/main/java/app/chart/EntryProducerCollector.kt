package app.chart

import com.patrykandpatrick.vico.core.chart.composed.ComposedChart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class EntryProducerCollector(private val fragment: StatisticsFragment) : FlowCollector<so.a_2> {
    override suspend fun emit(value: so.a_2) {
        val chart = fragment.binding.chart.chart
        // Only composed charts get their data updated; the producer is assigned and refreshed for
        // any chart.
        if (chart is ComposedChart<*>) {
            fragment.updateChartData(chart, value)
        }
        // Wait briefly before handing the new producer to the chart view.
        delay(25)
        fragment.binding.chart.entryProducer = value
        fragment.refreshChart()
    }
}
