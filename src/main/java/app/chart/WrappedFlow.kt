/*
 * Exposes the y-axis values overrider as its own flow; every collect subscribes the source through
 * WrappedCollector, so null overriders never reach the collector.
 */
package app.chart

import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.chart.values.AxisValuesOverrider
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WrappedFlow(private val source: Flow<StatisticsViewModel.State>) : Flow<AxisValuesOverrider<ChartEntryModel>> {
    override suspend fun collect(collector: FlowCollector<AxisValuesOverrider<ChartEntryModel>>) {
        source.collect(WrappedCollector(collector))
    }
}
