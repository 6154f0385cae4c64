/*
 * Sets each emitted label formatter on the chart's marker, which is cast to MarkerComponent, so
 * marker labels use the newest formatter.
 */
package app.chart

import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.marker.MarkerLabelFormatter
import kotlinx.coroutines.flow.FlowCollector

internal class MarkerCollector(private val fragment: StatisticsFragment) : FlowCollector<MarkerLabelFormatter> {
    override suspend fun emit(value: MarkerLabelFormatter) {
        (fragment.binding.chart.marker as MarkerComponent).labelFormatter = value
    }
}
