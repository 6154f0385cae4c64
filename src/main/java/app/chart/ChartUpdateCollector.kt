/*
 * Installs each emitted axis values overrider on every sub-chart of the fragment's composed chart,
 * so all layers use one overrider.
 */
package app.chart

import com.patrykandpatrick.vico.core.chart.composed.ComposedChart
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import com.patrykandpatrick.vico.core.chart.values.AxisValuesOverrider
import kotlinx.coroutines.flow.FlowCollector

internal class ChartUpdateCollector(private val fragment: StatisticsFragment) : FlowCollector<AxisValuesOverrider<ChartEntryModel>> {
    override suspend fun emit(value: AxisValuesOverrider<ChartEntryModel>) {
        // Casting requires a ComposedChart here; an empty charts list leaves nothing changed.
        for (composedChart in (fragment.binding.chart.chart as ComposedChart<ChartEntryModel>).charts) {
            composedChart.axisValuesOverrider = value
        }
    }
}
