/*
 * Applies each Boolean to the fragment's small-loading view: true makes it VISIBLE, false makes it
 * GONE so it takes no layout space.
 */
package app.chart

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * PanelVisibilityCollector - updates small loading visibility
 */
class PanelVisibilityCollector(private val fragment: StatisticsFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.smallLoading.visibility = if (value) View.VISIBLE else View.GONE
    }
}
