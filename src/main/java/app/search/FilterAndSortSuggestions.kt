/*
 * Runs a search query over the selected statistics objects and publishes the matches as screen
 * settings, while an empty query restores the saved items and clears them.
 */
package app.search

import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsCategoriesEvent.StatisticsSearchEvent.StatisticsSearchInput
import java.text.Collator
import kotlinx.coroutines.flow.update

suspend fun StatisticsObjectSelectionViewModel.filterAndSortSuggestions(query: String) {
    if (query.isEmpty()) {
        // Restore the items shown before the search started
        defaultScreenState.update {
            it.copy(
                settings = displayItems
            )
        }
        displayItems = null
        return
    }
    val collator = Collator.getInstance()

    // Keeps objects of the selected category (every category when none is selected) whose names
    // contain the query, ignoring case, and groups them by type; groups are ordered by localized
    // type label with a locale-aware Collator, and a null object list yields no groups.
    val suggestions = statisticsSelectedObjectsRepository.objects
        ?.filter { selectedCategory == null || it.category == selectedCategory }
        ?.filter { suggestion -> suggestion.objectName.contains(query, ignoreCase = true) }
        ?.groupBy { it.type }
        ?.toList()
        ?.sortedWith { a, b ->
            val aLabel = resourcesRepository.getString(mapTypeToLabelBridge(a.first))
            val bLabel = resourcesRepository.getString(mapTypeToLabelBridge(b.first))
            collator.compare(aLabel, bLabel)
        }.orEmpty()

    val settings = buildCategoryItemsBridge(suggestions)
    defaultScreenState.update {
        it.copy(
            settings = settings
        )
    }
    showSelectionMessageBridge(null)

    analyticsRepository.logEvent(StatisticsSearchInput(query))
}
