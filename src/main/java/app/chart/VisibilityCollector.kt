/*
 * Applies each Boolean to the statistics-unavailable button: true shows it, and false hides it
 * with GONE so it leaves the layout.
 */
package app.chart

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * VisibilityCollector - updates statistics unavailable button visibility
 */
class VisibilityCollector(private val fragment: StatisticsFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.statisticsUnavailableBtn.visibility = if (value) View.VISIBLE else View.GONE
    }
}
