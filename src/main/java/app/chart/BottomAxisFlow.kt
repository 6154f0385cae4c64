/*
 * Turns a stream of view-model states into a stream of bottom-axis item placers by wrapping each
 * downstream collector in a BottomAxisMapper.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import kotlinx.coroutines.flow.FlowCollector

class BottomAxisFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<AxisItemPlacer.Horizontal> {
    override suspend fun collect(collector: FlowCollector<AxisItemPlacer.Horizontal>) = upstream.collect(BottomAxisMapper(collector))
}
