/*
 * Sets each emitted horizontal layout directly on the fragment's chart view, replacing the
 * previous one, so the latest emission wins.
 */
package app.chart

import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import kotlinx.coroutines.flow.FlowCollector

internal class HorizontalLayoutCollector(private val fragment: StatisticsFragment) : FlowCollector<HorizontalLayout> {
    override suspend fun emit(value: HorizontalLayout) {
        fragment.binding.chart.horizontalLayout = value
    }
}
