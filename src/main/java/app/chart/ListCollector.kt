/*
 * Pushes emitted lists into adapters: legend items go to a ChartLegendAdapter, followed by a full
 * data-change notice, and the nested collector assigns summary items and calls refresh.
 */
package app.chart

import kotlinx.coroutines.flow.FlowCollector

internal class ListCollector(private val adapter: ChartLegendAdapter) : FlowCollector<List<ChartLegendItem>> {
    override suspend fun emit(value: List<ChartLegendItem>) {
        adapter.setItems(value)
        adapter.notifyDataSetChanged()
    }

    /**
     * ListCollector - updates adapter with list
     */
    class ListCollector(private val adapter: SummaryAdapter) : FlowCollector<List<Any?>> {
        override suspend fun emit(value: List<Any?>) {
            adapter.items = value
            adapter.refresh()
        }
    }
}
