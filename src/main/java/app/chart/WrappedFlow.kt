package app.chart

import app.util.StatisticsViewModel
import axis.ChartYAxisValuesOverrider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect starts a fresh collection of source; nothing is shared.
 */
class WrappedFlow(private val source: Flow<StatisticsViewModel.UiState>) : Flow<ChartYAxisValuesOverrider?> {
    override suspend fun collect(collector: FlowCollector<ChartYAxisValuesOverrider?>) {
        source.collect(WrappedCollector(collector))
    }
}
