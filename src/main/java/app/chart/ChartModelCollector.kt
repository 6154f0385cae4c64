/*
 * Passes every chart type it receives straight to the fragment's buildChartData, once per
 * emission, with no filtering or deduplication.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ChartModelCollector(private val fragment: StatisticsFragment) : FlowCollector<StatisticsViewModel.ChartType> {
    override suspend fun emit(value: StatisticsViewModel.ChartType) = fragment.buildChartData(value)
}
