package app.chart

import app.util.StatisticsViewModel
import axis.ChartYAxisValuesOverrider
import kotlinx.coroutines.flow.FlowCollector

class WrappedCollector(
    private val collector: FlowCollector<ChartYAxisValuesOverrider?>
) : FlowCollector<StatisticsViewModel.UiState> {
    override suspend fun emit(value: StatisticsViewModel.UiState) {
        // States with a null overrider are dropped, so downstream never receives null.
        value.chartYAxisValuesOverrider?.let { collector.emit(it) }
    }
}
