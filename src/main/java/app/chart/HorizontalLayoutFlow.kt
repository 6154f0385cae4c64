/*
 * Exposes the horizontal layouts carried by view-model states as their own flow, wrapping the
 * downstream collector in a HorizontalLayoutMapper on every collection.
 */
package app.chart

import app.util.StatisticsViewModel
import kotlinx.coroutines.flow.Flow
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import kotlinx.coroutines.flow.FlowCollector

class HorizontalLayoutFlow(private val upstream: Flow<StatisticsViewModel.State>) : Flow<HorizontalLayout> {
    override suspend fun collect(collector: FlowCollector<HorizontalLayout>) = upstream.collect(HorizontalLayoutMapper(collector))
}
