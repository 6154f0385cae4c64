package app.chart

import kotlinx.coroutines.flow.FlowCollector

/**
 * TabSelectCollector - updates tab selection based on index
 */
class TabSelectCollector(private val fragment: StatisticsFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val tabs = fragment.binding.periodTabs
        // An index outside the tab range selects nothing instead of throwing.
        tabs.getTabAt(value)?.select()
    }
}
