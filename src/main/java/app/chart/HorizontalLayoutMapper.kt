package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class HorizontalLayoutMapper(private val collector: FlowCollector<zn.a_2>) : FlowCollector<StatisticsViewModel.UiState> {
    /**
     * States without a horizontal layout are skipped, so the last applied layout stays.
     */
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        value.horizontalLayout?.let { collector.emit(it) }
    }
}
