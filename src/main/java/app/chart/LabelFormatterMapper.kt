/*
 * Forwards every state's chartXAxisLabels downstream without any null check, so each state
 * produces exactly one emission.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.FlowCollector

class LabelFormatterMapper(private val collector: FlowCollector<List<String>>) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) = collector.emit(value.chartXAxisLabels)
}
