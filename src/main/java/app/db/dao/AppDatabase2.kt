package app.db.dao

import app.model.Action
import app.model.CluObjectData
import app.model.CluObjectValue
import app.model.Component
import app.model.Encryption
import app.model.Page
import app.model.PushObject
import app.model.StorageMode
import app.model.UserInterface
import app.model.Widget
import app.model.WidgetAction
import io.reactivex.Maybe

/**
 * Writes an imported interface tree row by row and keeps the interface-level settings
 * (implemented by [UserInterfaceDaoImpl2]). The insert methods return the new row id.
 */
interface AppDatabase2 {
    fun addUserInterface(userInterface: UserInterface): Long

    fun addPage(page: Page): Long

    fun addWidget(widget: Widget): Long

    fun addComponent(component: Component): Long

    fun addCluObjectData(data: CluObjectData): Long

    fun addCluObjectValue(value: CluObjectValue): Long

    fun addAction(action: Action): Long

    fun addWidgetAction(action: WidgetAction): Long

    fun addPushObject(pushObject: PushObject): Long

    suspend fun updateIsLocked(id: Long, isLocked: Boolean)

    suspend fun updateIsLockedLeft(id: Long, isLocked: Boolean)

    suspend fun updateIsLockedRight(id: Long, isLocked: Boolean)

    /**
     * Takes no continuation and returns nothing, so the caller gets no value back.
     */
    fun updateConnectionType(id: Long, connectionType: StorageMode?)

    suspend fun updateMeasurementKey(interfaceId: Long, measurementKey: String?)

    fun deleteWithId(deviceId: Long)

    fun getUserInterfaceById(cluId: Long): Maybe<UserInterface>

    fun getDemoInterfaceId(): Maybe<Long>

    suspend fun fetchConnectionType(interfaceId: Long): StorageMode?

    fun getConnectionType(interfaceId: Long): Maybe<StorageMode>

    suspend fun getMeasurementKey(deviceId: Long): String?

    fun getKeyAndIvByPushObject(cluName: String, objectName: String): Maybe<List<Encryption>>

    fun getAllPushObjects(): Maybe<List<PushObject>>
}
