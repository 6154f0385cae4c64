/*
 * Packs each state's unavailable-message header and body resource IDs into one Pair, header first
 * and body second, matching how the pair is read downstream.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * RangeMappingCollector - maps UI state to range pair
 */
class RangeMappingCollector(
    private val collector: FlowCollector<Pair<Int?, Int?>>
) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        collector.emit(value.statisticsUnavailableMessageHeaderResId to value.statisticsUnavailableMessageBodyResId)
    }
}
