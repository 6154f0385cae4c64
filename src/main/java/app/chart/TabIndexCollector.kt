/*
 * Forwards each state's selectedPeriodTab index downstream, emitting once per state even when the
 * index has not changed.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class TabIndexCollector(private val collector: FlowCollector<Int>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        collector.emit(value.selectedPeriodTab)
    }
}
