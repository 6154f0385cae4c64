/*
 * Forwards each state's chart y-axis values overrider downstream and skips states where it is
 * null, so downstream may see fewer emissions than upstream states.
 */
package app.chart

import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.chart.values.AxisValuesOverrider
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import kotlinx.coroutines.flow.FlowCollector

class WrappedCollector(
    private val collector: FlowCollector<AxisValuesOverrider<ChartEntryModel>>
) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        value.chartYAxisValuesOverrider?.let { collector.emit(it) }
    }
}
