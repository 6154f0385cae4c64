/*
 * Maps state updates to pairs of unavailable-message header and body resource IDs, subscribing the
 * source through RangeMappingCollector on each collect.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * RangeFlow - creates flow for range updates
 */
class RangeFlow(private val source: Flow<StatisticsViewModel.State>) : Flow<Pair<Int?, Int?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Int?, Int?>>) {
        source.collect(RangeMappingCollector(collector))
    }
}
