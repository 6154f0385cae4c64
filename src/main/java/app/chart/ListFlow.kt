/*
 * Provides list streams from view-model output: the outer flow maps State values to legend items
 * through a ListMapper, and the nested flow maps UiState values through a ListMappingCollector.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<List<ChartLegendItem>> {
    override suspend fun collect(collector: FlowCollector<List<ChartLegendItem>>) = upstream.collect(ListMapper(collector))

    /**
     * ListFlow - creates flow for list updates
     */
    class ListFlow(private val source: Flow<StatisticsViewModel.UiState>) : Flow<List<Any?>> {
        override suspend fun collect(collector: FlowCollector<List<Any?>>) {
            source.collect(ListMappingCollector(collector))
        }
    }
}
