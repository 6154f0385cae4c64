/*
 * Exposes the selected period tab as an Int flow, subscribing the source through TabIndexCollector
 * on every collect.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabIndexFlow(private val source: Flow<StatisticsViewModel.State>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(TabIndexCollector(collector))
    }
}
