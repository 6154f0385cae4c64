/*
 * Derives a chart-type stream from view-model states; each collection of this flow collects the
 * upstream once, through a fresh ChartModelMapper.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChartModelFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<StatisticsViewModel.ChartType> {
    override suspend fun collect(collector: FlowCollector<StatisticsViewModel.ChartType>) = upstream.collect(ChartModelMapper(collector))
}
