package app.chart

import kotlinx.coroutines.flow.FlowCollector

internal class HorizontalLayoutCollector(private val fragment: StatisticsFragment) : FlowCollector<zn.a_2> {
    /**
     * Each layout is assigned directly to the chart view and replaces the previous one.
     */
    override suspend fun emit(value: zn.a_2) {
        fragment.binding.chart.horizontalLayout = value
    }
}
