package app.chart

import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import kotlinx.coroutines.flow.FlowCollector

internal class MarkerCollector(private val fragment: StatisticsFragment) : FlowCollector<yo.d_2> {
    /**
     * Throws ClassCastException unless the chart's marker is a MarkerComponent.
     */
    override suspend fun emit(value: yo.d_2) {
        (fragment.binding.chart.marker as MarkerComponent).z(value)
    }
}
