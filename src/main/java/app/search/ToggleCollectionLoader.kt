/*
 * Passes the checkbox's current checked value, with the object and list, to the toggle handler.
 */
package app.search

import app.settings.CheckBoxSetting
import app.statistics.StatisticsObject

suspend fun StatisticsObjectSelectionViewModel.toggleCollectionLoader(
    booleanItem: CheckBoxSetting,
    type: StatisticsObject,
    objects: List<*>
) {
    onObjectToggledBridge(booleanItem.isChecked.value, type, objects)
}
