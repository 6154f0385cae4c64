/*
 * Opens a category page: it records the category, shows its sorted items with search off and the
 * given toolbar title, then logs the selection.
 */
package app.search

import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsCategoriesEvent.StatisticsCategoriesItemEvent.StatisticsCategoriesSelectCategory
import app.statistics.StatisticsObject
import kotlinx.coroutines.flow.update

suspend fun StatisticsObjectSelectionViewModel.loadPage(
    category: StatisticsObject.StatisticsCategory,
    toolbarTextResId: Int
) {
    // Later searches restrict their results to this category.
    selectedCategory = category

    val settings = buildSortedItemsBridge(category)
    defaultScreenState.update {
        it.copy(
            settings = settings,
            isSearchActive = false,
            toolbarTextResId = toolbarTextResId
        )
    }

    analyticsRepository.logEvent(
        StatisticsCategoriesSelectCategory(category)
    )
}
