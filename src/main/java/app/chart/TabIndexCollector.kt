package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class TabIndexCollector(private val collector: FlowCollector<Int>) : FlowCollector<StatisticsViewModel.UiState> {
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        // Unchanged indexes are forwarded again; nothing is deduplicated here.
        collector.emit(value.selectedPeriodTab)
    }
}
