package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class EntryProducerMapper(private val collector: FlowCollector<so.a_2>) : FlowCollector<StatisticsViewModel.UiState> {
    /**
     * A null chartData emits nothing, so the current producer stays in place.
     */
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        value.chartData?.let { collector.emit(it) }
    }
}
