/*
 * Derives a Boolean flow from state updates; each collect subscribes to the source anew and
 * forwards every state's small-loading flag through PanelBooleanMappingCollector.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * PanelBooleanFlow - creates flow for small loading state
 */
class PanelBooleanFlow(private val source: Flow<StatisticsViewModel.State>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PanelBooleanMappingCollector(collector))
    }
}
