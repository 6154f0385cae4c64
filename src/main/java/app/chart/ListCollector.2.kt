package app.chart

import kotlinx.coroutines.flow.FlowCollector

/**
 * ListCollector - updates adapter with list
 */
class ListCollector(private val adapter: SummaryAdapter) : FlowCollector<List<Any?>> {
    override suspend fun emit(value: List<Any?>) {
        // Items must be assigned before refresh so it sees the new list.
        adapter.items = value
        adapter.refresh()
    }
}
