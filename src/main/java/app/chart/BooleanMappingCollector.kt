/*
 * Receives each state and passes only its statisticsUnavailableBtnVisible flag downstream, so
 * every upstream state yields exactly one Boolean emission.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class BooleanMappingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        collector.emit(value.statisticsUnavailableBtnVisible)
    }
}
