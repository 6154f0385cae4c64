/*
 * Passes each state's labelFormatter downstream when present; states whose labelFormatter is null
 * are skipped, so only non-null formatters are emitted.
 */
package app.chart

import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.marker.MarkerLabelFormatter
import kotlinx.coroutines.flow.FlowCollector

class MarkerMapper(private val collector: FlowCollector<MarkerLabelFormatter>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        value.labelFormatter?.let { collector.emit(it) }
    }
}
