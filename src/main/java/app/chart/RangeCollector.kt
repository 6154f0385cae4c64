/*
 * Hands each header and body resource-ID pair, either of which may be null, to the fragment's
 * showUnavailableState.
 */
package app.chart

import kotlinx.coroutines.flow.FlowCollector

/**
 * RangeCollector - shows unavailable message
 */
class RangeCollector(private val fragment: StatisticsFragment) : FlowCollector<Pair<Int?, Int?>> {
    override suspend fun emit(value: Pair<Int?, Int?>) {
        fragment.showUnavailableState(value.first, value.second)
    }
}
