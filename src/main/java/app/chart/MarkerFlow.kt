/*
 * Extracts marker label formatters from view-model states; every collection wraps the downstream
 * collector in a MarkerMapper and collects the upstream through it.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import com.patrykandpatrick.vico.core.marker.MarkerLabelFormatter
import kotlinx.coroutines.flow.FlowCollector

class MarkerFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<MarkerLabelFormatter> {
    override suspend fun collect(collector: FlowCollector<MarkerLabelFormatter>) = upstream.collect(MarkerMapper(collector))
}
