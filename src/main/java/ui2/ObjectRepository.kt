/*
 * Wraps the database's DAOs and a preference store, and passes most calls straight through to a
 * single DAO. A few methods chain calls: checkIpClu reads the interface type and then the storage
 * mode, and listObjectIds awaits one Rx stream for the rows and one more stream for each row.
 * syncAllObjectStatuses feeds that list into three lock updates per widget. The demoMode flag
 * lives only in this instance. Default id arguments read the current interface id from preferences
 * by blocking.
 */
package ui2

import com.velretec.mygrenton.model.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext
import app.model.ClickState
import app.model.Page
import app.model.RawSchedule
import app.model.ServerType
import app.model.StorageMode
import app.model.ThemeColor
import app.model.WidgetContent
import app.prefs.PreferenceStore

class ObjectRepository(
    private val sharedPrefsRepository: PreferenceStore,
    appDatabase: AppDatabase
) {
    /**
     * Each DAO is read from the database once, at construction. The field names differ from the
     * database properties they hold, so trace each call by the right-hand side.
     */
    private val cluDao = appDatabase.userInterfaceDao
    private val objectDao = appDatabase.widgetDao
    private val actionDao = appDatabase.cluDao
    private val sceneDao = appDatabase.interfaceDao
    private val themeDao = appDatabase.scheduleDao

    /**
     * Starts false for every new instance. Only setDemoMode changes it, and this class never
     * writes it to the database or to preferences.
     */
    private var demoMode: Boolean = false

    companion object {}

    suspend fun fetchObjectStatus(objectId: Long) = cluDao.getCurrentTempById(objectId)
    suspend fun deleteObjectAndLeds(objectId: Long) = objectDao.refreshPage(objectId)
    fun observeObjectAndLeds(cluId: Long) = objectDao.findItemById(cluId)
    fun observeObjectsAndLeds(ids: List<Long>) = objectDao.findPagesByIds(ids)
    suspend fun saveObjectSchedule(cluTree: RawSchedule) = themeDao.insertSchedule(cluTree)
    fun observeSchedules() = themeDao.getAllSchedules()
    suspend fun isIpClu(countTypes: Long) = checkIpClu(countTypes)

    // True only for an object manager whose storage mode is set and is not DEMO.
    private suspend fun checkIpClu(countTypes: Long): Boolean {
        // The id is passed explicitly, so the preference-based default of getInterfaceType is not
        // read here.
        val status = getInterfaceType(countTypes)
        return if (status != ServerType.OBJECT_MANAGER)
            false
        else {
            // This second query runs only after the type check passes. A non-object-manager
            // returns false without it, and a null mode also gives false.
            val mode = fetchLatestStatus(countTypes)
            mode != null && mode != StorageMode.DEMO
        }
    }

    /**
     * Gives the same result as isIpClu, because both only forward to checkIpClu.
     */
    suspend fun checkIpCluFixed(id: Long): Boolean = checkIpClu(id)

    // Runs the log and event calls for every widget found under the given object.
    suspend fun syncAllObjectStatuses(firmwareState: Long) {
        // Every widget content is gathered before any update runs. Each widget id then gets
        // syncLogs, flushEvents and clearLogs in that order, all with false, and one widget
        // finishes before the next starts. An empty list does nothing.
        listObjectIds(firmwareState).map { it.widget.id }
            .onEach { valueId ->
                syncLogs(valueId, false)
                flushEvents(valueId, false)
                clearLogs(valueId, false)
            }
    }

    fun removeDevice(objectId: Long) {
        sceneDao.deleteWithId(objectId)
    }

    fun setDeviceState(objectId: Long, state: StorageMode?) {
        sceneDao.updateConnectionType(objectId, state)
    }

    fun setIcon(objectId: Long, iconName: String) {
        cluDao.setIcon(objectId, iconName)
    }

    fun setTheme(objectId: Long, theme: ThemeColor) {
        // Stores the constant's name string, not the enum value itself.
        cluDao.setTheme(objectId, theme.name)
    }

    suspend fun saveObjectSlot(objectSlot:Page) = cluDao.insertReading(objectSlot)

    /**
     * A null favorite is passed through unchanged.
     */
    fun setFavorite(objectId:Long, favorite: Boolean?) = cluDao.setAlarmEnabled(objectId, favorite)

    fun renameObject(objectId:Long, newName: String) {
        cluDao.setName(objectId, newName)
    }
   suspend fun saveObjectRecord(page: WidgetContent) {
        objectDao.saveLayout(page)
    }

    fun setDemoMode(enabled:Boolean) {
        demoMode = enabled
    }

    fun isDemoMode(): Boolean = demoMode

    suspend fun updateSortOrder(objectId:Long, order:Long) {
        cluDao.setLastUsed(objectId, order)
    }

    fun setPinned(objectId: Long, pinned: Boolean) {
        cluDao.setOnline(objectId,pinned)
    }

    fun setEnabled(cluId: Long, enabled: Boolean) = objectDao.setPageVisible(cluId, enabled)

    /**
     * checkIpClu treats a null result here as not qualifying.
     */
    suspend fun fetchLatestStatus(objectId:Long) =  sceneDao.fetchConnectionType(objectId)

    suspend fun findCluByName(cluName:String) = cluDao.getByExternalId(cluName)

    suspend fun countObjects(objectId:Long) = objectDao.deletePage(objectId)

    suspend fun saveDisplayLayout(binding:RawSchedule,cluId:Long) {
        // The row is chosen by cluId, not by anything inside binding. decodeValues is copied into
        // a new mutable list before it is passed on.
        themeDao.updateSchedule(cluId, binding.maxTemperature, binding.minTemperature, binding.decodeValues.toMutableList())
    }

    suspend fun clearLogs(startId: Long, forwardOnly: Boolean){
        sceneDao.updateIsLocked(startId,forwardOnly)
    }
    suspend fun syncLogs(startId: Long, forwardOnly: Boolean){
        sceneDao.updateIsLockedLeft(startId,forwardOnly)
    }
    suspend fun flushEvents(startId: Long, forwardOnly: Boolean){
        sceneDao.updateIsLockedRight(startId,forwardOnly)
    }

    suspend fun insertObject(page: WidgetContent) = objectDao.insertLayout(page)
    suspend fun deletePage(objectId:Long){
        cluDao.deletePage(objectId)
    }
    suspend fun deleteObjectById(objectId:Long) {
        objectDao.fetchPage(objectId)
    }
    fun observeObjectById(objectId:Long) = objectDao.pageById(objectId)
    fun findObjectEvents(objectId:Long, event: ClickState) = objectDao.updateItemState(objectId,event)

    suspend fun listObjectIds(objectId:Long): List<WidgetContent> {
        // Awaits the rows for objectId, then awaits the widget contents for each row's id and
        // appends them in row order. A null from either stream counts as empty, so two rows with 3
        // and 0 contents give a list of 3.
        val objectIds = arrayListOf<WidgetContent>()
        (observeCluObjects(objectId).awaitSingleOrNull() ?: emptyList()).onEach {
            val sub = observeObjectAndLeds(it.id).awaitSingleOrNull()?: arrayListOf()
            objectIds.addAll(sub) }
        return objectIds
    }

    fun observeLabel(label:String) = objectDao.findPageByName(label)
    fun observeSceneIds(objectId:Long) = actionDao.findById(objectId)
    fun getObjectSnapshot(objectId:Long) = objectDao.getPageWithItems(objectId)
    fun observeScene(objectId:Long) = sceneDao.getUserInterfaceById(objectId)
    suspend fun loadAllScenes() = sceneDao.getDemoInterfaceId().awaitSingleOrNull()
    fun observeDevices() = sceneDao.getAllPushObjects()
    fun findByCluAndObject(cluName:String, objectName:String) = sceneDao.getKeyAndIvByPushObject(cluName,objectName)
    /**
     * The default id is read by blocking on the preference stream on the caller's thread, before
     * the switch to IO. The lookup then blocks on the IO dispatcher and returns externalId, or
     * null when no row comes back.
     */
    suspend fun getObjectName(id:Long = sharedPrefsRepository.observeCurrentInterfaceId().blockingGet()): String? = withContext(Dispatchers.IO) {cluDao.observeById(id).blockingGet()?.externalId }
    fun observeObject(id:Long) = cluDao.observeById(id)
    fun observeObjects(id:Long) = cluDao.observeMode(id)
    fun observeStorageMode(id: Long) = sceneDao.getConnectionType(id)
    fun observeAllConfigured(id: Long) = cluDao.getPrevUiId(id)
    /**
     * The default argument blocks on the preference stream on the calling thread, because there is
     * no dispatcher switch here.
     */
    suspend fun getInterfaceType(objectId:Long = sharedPrefsRepository.observeCurrentInterfaceId().blockingGet()) = cluDao.getInterfaceType(objectId)
    fun observeCluster() = cluDao.getAllInterfaces()
    suspend fun maxWidgetNumber(cluId:Long) = objectDao.maxWidgetNumber(cluId)
    suspend fun fetchCluster(clusterId:Long) = cluDao.getPageById(clusterId)
    fun observeCluObjects(objectId:Long) = cluDao.getStateById(objectId)
}
