/*
 * Forwards the chartXAxisBottomPlacer of each state downstream and skips states where it is null,
 * so collectors only see non-null placers.
 */
package app.chart

import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import kotlinx.coroutines.flow.FlowCollector

class BottomAxisMapper(private val collector: FlowCollector<AxisItemPlacer.Horizontal>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        value.chartXAxisBottomPlacer?.let { collector.emit(it) }
    }
}
