/*
 * Emits each state's horizontalLayout downstream only when it is non-null; a state without a
 * layout produces no emission.
 */
package app.chart

import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import kotlinx.coroutines.flow.FlowCollector

class HorizontalLayoutMapper(private val collector: FlowCollector<HorizontalLayout>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        value.horizontalLayout?.let { collector.emit(it) }
    }
}
