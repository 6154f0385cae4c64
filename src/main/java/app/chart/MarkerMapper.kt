package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class MarkerMapper(private val collector: FlowCollector<yo.d_2>) : FlowCollector<StatisticsViewModel.UiState> {
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        // Null labelFormatter states are skipped, so the marker keeps the last value it got.
        value.labelFormatter?.let { collector.emit(it) }
    }
}
