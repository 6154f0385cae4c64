/*
 * Exposes an account's widget data as Flows from WidgetDao, most passed through
 * distinctUntilChanged so equal consecutive lists are dropped, plus counts taken from the lists
 * held in SessionState. removeStaleWidgets writes those session lists back through saveLayout.
 * needsRefresh compares the combined count of thermostats and notifications with a threshold of 30
 * and falls back to a DAO count when neither list is loaded. isBelowThreshold applies the same
 * limit to counts passed in by the caller.
 */
package app.widget.sync

import app.db.dao.WidgetDao
import app.dalnora.SessionState
import app.model.FavouriteWidget
import app.model.SceneWidgetFilter
import app.model.WidgetContent
import app.widget4.WidgetType2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transform
import ui2.ObjectRepository

class WidgetSync(
    private val widgetDao: WidgetDao,
    private val customizationState: SessionState,
    private val uiRepository: ObjectRepository,
) {
    /**
     * This limit is shared by needsRefresh (refresh at or above it) and isBelowThreshold (strictly
     * below it), so a count of exactly 30 triggers a refresh and is not below threshold.
     */
    private val threshold = 30

    /**
     * The cached and uncached observers differ only in the DAO query; both ask for every type from
     * defaultWidgetIds.
     */
    fun observeLatestWidgets(accountId: Long): Flow<List<WidgetContent>> =
        widgetDao.observeItemsByIdsCached(accountId, defaultWidgetIds()).distinctUntilChanged()

    fun observeAllWidgets(accountId: Long): Flow<List<WidgetContent>> =
        widgetDao.observeItemsByIds(accountId, defaultWidgetIds()).distinctUntilChanged()

    fun observeWidgetCount(accountId: Long): Flow<List<WidgetContent>> = 
        widgetDao.observePage(accountId).distinctUntilChanged()

    private suspend fun countWidgets(accountId: Long): Int = 
        widgetDao.removePage(accountId)

    /**
     * A null list counts as 0, so an unloaded session reads the same as an empty one.
     */
    fun countSecondaryWidgets(): Int = customizationState.notifications?.size ?: 0

    fun countPrimaryWidgets(): Int = customizationState.thermostats?.size ?: 0

    fun getThreshold(): Int = threshold

    fun observeWidgetState(accountId: Long): Flow<Boolean> =
        widgetDao.observeLayout(accountId).distinctUntilChanged()

    // Flattens each emitted list into its single items.
    fun observeWidgetsCombined(accountId: Long): Flow<FavouriteWidget> =
        widgetDao.observeLayoutItems(accountId)
            .transform { emitAll(it.asFlow()) }

    suspend fun loadWidgets(accountId: Long): Boolean = 
        widgetDao.updatePage(accountId)

    /**
     * Thermostats are saved first. Cameras (the tiles first loaded, seeded with the thermostats) whose
     * widget id matches no thermostat are then saved with isFavourite cleared. Notifications and users
     * (the scenes, seeded together) follow the same order. If either list of a pair is null, that
     * pair's unfavouriting is skipped.
     */
    suspend fun removeStaleWidgets() {
        val activeDevices = customizationState.thermostats
        val allDevices = customizationState.cameras

        if (activeDevices != null) {
            activeDevices.forEach { device ->
                widgetDao.saveLayout(device)
            }
        }

        if (allDevices != null && activeDevices != null) {
            // The ids go into a set so each camera is checked in constant time; a camera sharing
            // an id with any thermostat keeps its favourite flag untouched.
            val activeIds = activeDevices.map { it.widget.id }.toSet()
            val inactiveDevices = allDevices.filter { 
                !activeIds.contains(it.widget.id)
            }
            
            inactiveDevices.forEach { device ->
                val updated = device.copy(
                    widget = device.widget.copy(isFavourite = false)
                )
                widgetDao.saveLayout(updated)
            }
        }

        val currentDevices = customizationState.notifications
        val allSensors = customizationState.users

        if (currentDevices != null) {
            currentDevices.forEach { device ->
                widgetDao.saveLayout(device)
            }
        }

        if (allSensors != null && currentDevices != null) {
            val currentIds = currentDevices.map { it.widget.id }.toSet()
            val inactiveSensors = allSensors.filter { 
                !currentIds.contains(it.widget.id)
            }
            
            inactiveSensors.forEach { device ->
                val updated = device.copy(
                    widget = device.widget.copy(isFavourite = false)
                )
                widgetDao.saveLayout(updated)
            }
        }
    }

    suspend fun needsRefresh(accountId: Long): Boolean {
        // Accounts failing isIpClu never need a refresh, and no count is taken for them.
        if (!uiRepository.isIpClu(accountId)) return false

        val thermostats = customizationState.thermostats
        val notifications = customizationState.notifications

        // If either session list is non-null, the session is used and a missing list counts as 0;
        // for example, 20 thermostats and null notifications give 20, which is below 30. Only when
        // both lists are null is the count taken from the DAO.
        val totalCount = if (thermostats != null || notifications != null) {
                (thermostats?.size ?: 0) + (notifications?.size ?: 0) } 
            else { 
                countWidgets(accountId) }

        return totalCount >= threshold
    }

    suspend fun updateWidgetVisibility(accountId: Long, inFocus: Boolean) {
        widgetDao.setPageSelected(accountId, inFocus)
    }

    fun isBelowThreshold(isFavouritesLimitEnabled: Boolean, selectedCount: Int, primaryCount: Int): Boolean {
        // With the limit off, any count is below threshold.
        if (!isFavouritesLimitEnabled) return true
        // For example, 25 selected plus 5 primary gives 30, which is not below 30, so the result
        // is false; 24 plus 5 gives true.
        return (selectedCount + primaryCount) < threshold
    }

    // Every widget type but the scenes: the IN query gives the widgets, NOT IN the scenes.
    private fun defaultWidgetIds(): Array<WidgetType2> =
        WidgetType2.entries.filterNot { SceneWidgetFilter.isSceneWidget(it) }.toTypedArray()
}
