package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class BottomAxisMapper(private val collector: FlowCollector<on.b_2>) : FlowCollector<StatisticsViewModel.UiState> {
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        // Null placers are skipped, so the axis placer and color stay as they are.
        value.chartXAxisBottomPlacer?.let { collector.emit(it) }
    }
}
