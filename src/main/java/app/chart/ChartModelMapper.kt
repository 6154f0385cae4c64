package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class ChartModelMapper(private val collector: FlowCollector<StatisticsViewModel.ChartType>) : FlowCollector<StatisticsViewModel.UiState> {
    /**
     * States with a null chartType are dropped, so nothing reaches the collector.
     */
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        value.chartType?.let { collector.emit(it) }
    }
}
