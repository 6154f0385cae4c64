/*
 * Imports an interface definition from a downloaded response body, read either as a zip archive or
 * as JSON, and installs it in local storage, replacing any existing interface found under the same
 * id. importInterfaceFile parses the body into melviVioDto and looks up currentInterface. These
 * two fields are state shared with handleInterfaceChange, so that method only works after a
 * successful parse. handleInterfaceChange saves the new interface and carries over the old one's
 * settings and widget lock flags. It then deletes the old interface and refreshes push and
 * intercom sync.
 */
package app.dalnora

import app.interfaces.loader.InterfaceJsonLoader
import app.melvivio.UiSaver
import app.model.ServerType
import app.model.StorageMode
import app.model.UserInterface
import app.model.WidgetContent
import app.scenes.DeleteSceneUseCase
import app.widget4.CluConnectionTypeDto
import call.push.IntercomPushSync
import com.velretec.mygrenton.model.uiimport.exception.ValidationFailedException
import com.velretec.mygrenton.remoteinterfaceapi.dto.CluDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import ellavio.EllaVio
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxCompletable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import push.SnsPushManager
import ui2.ObjectRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DalnoRaManager @Inject constructor(
    private val storageRepository: EllaVio,
    private val uiRepository: ObjectRepository,
    private val interfaceDbDistributor: UiSaver,
    private val removeInterface : DeleteSceneUseCase,
    private val awsPushManager : SnsPushManager,
    private val intercomRepository: IntercomPushSync,
) {

    /**
     * Because the class is a singleton, these values persist between imports until the next parse
     * overwrites them.
     */
    private var currentInterface: UserInterface? = null
    private var melviVioDto: MelviVioDto? = null
    private var zipBuffer: ByteArrayOutputStream? = null


    /**
     * Example: clus of [CLOUD, CLOUD] gives CLOUD, but a single non-CLOUD clu gives LOCAL. An
     * empty list gives null.
     */
    private fun resolveConnectionType(clus: List<CluDto>): StorageMode? =
        if (clus.isEmpty()) {
            null
        } else if (clus.any { it.connectionType != CluConnectionTypeDto.CLOUD }) {
            StorageMode.LOCAL
        } else {
            StorageMode.CLOUD
        }


    private fun hasAnyPendingFlag(list: List<WidgetContent>) =
        list.map { it.widget }.any { it.isLocked || it.isLockedLeft || it.isLockedRight }

    /**
     * True when at least one widget carries an external id, which is the only key
     * syncMatchingEntries can match on.
     */
    private fun hasNonNullIds(org: List<WidgetContent>) =
        org.mapNotNull { it.widget.externalId }.isNotEmpty()

    /**
     * Callers pass the new interface first and the old one second. Each new widget with an
     * external id therefore takes the three flags from the old widget sharing that id. Unmatched
     * widgets are left unchanged.
     */
    private suspend fun syncMatchingEntries(firstId: Long, secondId: Long) {
        val orgUi = uiRepository.listObjectIds(firstId)
        val currUi = uiRepository.listObjectIds(secondId)

        orgUi.filter { it.widget.externalId != null }
            .forEach { org ->
                currUi.find { it.widget.externalId == org.widget.externalId }
                    ?.let { curr ->
                        rxCompletable {
                            uiRepository.clearLogs(org.widget.id, curr.widget.isLocked)
                            uiRepository.syncLogs(org.widget.id, curr.widget.isLockedLeft)
                            uiRepository.flushEvents(org.widget.id, curr.widget.isLockedRight)
                        }.subscribeOn(Schedulers.io()).subscribe()
                    }
            }
    }

    suspend fun handleInterfaceChange(serverType: ServerType) {
        try {
            // The !! throws if no import has been parsed, and that exception is wrapped below like
            // any other.
            val cluId = interfaceDbDistributor.saveUi(melviVioDto!!, serverType)

            currentInterface?.let { curr ->
                uiRepository.setDeviceState(cluId, curr.connectionType)
                uiRepository.renameObject(cluId, curr.name)
                uiRepository.setIcon(cluId, curr.interfaceAppearance.icon)
                uiRepository.setFavorite(cluId, curr.pushConfig.enabled)

                val orgUiDb = uiRepository.fetchObjectStatus(curr.id)
                val currUiDb = uiRepository.fetchObjectStatus(cluId)
                // The slot record keeps its new data, but number, name, icon and visibility come
                // from the old record. The record is skipped if either side is missing.
                if (orgUiDb != null && currUiDb != null) {
                    val cluNewWithOldState = currUiDb.copy(
                        number = orgUiDb.number,
                        name = orgUiDb.name,
                        icon = orgUiDb.icon,
                        isVisible = orgUiDb.isVisible
                    )

                    uiRepository.saveObjectSlot(cluNewWithOldState)
                }
            } ?: run {
                // With no previous interface, the connection type is derived from the clus
                // instead.
                uiRepository.setDeviceState(cluId, resolveConnectionType(melviVioDto!!.clus))
            }

            if (serverType == ServerType.OBJECT_MANAGER)
                storageRepository.installInterface(cluId)

            interfaceDbDistributor.updateActivePage(cluId)
            interfaceDbDistributor.setSharedFlag(true)

            // currentInterface still points to the replaced interface here, so its widgets can be
            // matched before it is deleted.
            removeStaleInterface(cluId, currentInterface)

            awsPushManager.refreshSubscriptions()
            intercomRepository.sync()
        } catch (e: Exception) {
            throw ValidationFailedException(message = "File processing failed", cause = e)
        } finally {
            // The cache is cleared on both success and failure.
            storageRepository.clearCache()
        }
    }


    suspend fun removeStaleInterface(id : Long, userInterface: UserInterface?) {
        // A null interface means a fresh install, so there is nothing to sync or delete.
        if (userInterface == null) return

        syncMatchingEntries(id, userInterface.id)
        removeInterface.deleteScene(userInterface.id)
    }

    suspend fun importInterfaceFile(body: ResponseBody, serverType: ServerType): Boolean {
        try {
            melviVioDto =
                if (body.contentType() == "application/zip".toMediaTypeOrNull() || body.contentType() == "application/octet-stream".toMediaTypeOrNull()) {
                    zipBuffer = ByteArrayOutputStream()
                    body.byteStream().use { inputStream ->
                        zipBuffer?.use { buffer ->
                            inputStream.copyTo(buffer)
                        }
                    }

                    storageRepository.readInterface(ByteArrayInputStream(zipBuffer!!.toByteArray()))
                } else {
                    InterfaceJsonLoader().parseInterfaceResponse(body.string()).myVelretecInterface
                }

            // A match by external id means this import replaces an existing interface.
            currentInterface = uiRepository.findCluByName(melviVioDto!!.id)

            currentInterface?.let { curr ->
                val currObjects = uiRepository.listObjectIds(curr.id)
                // Returns true without installing when the existing interface has a lock flag set
                // but no external ids, because those flags could not be carried over. Otherwise
                // the method installs and returns false.
                return if (hasAnyPendingFlag(currObjects) && !hasNonNullIds(currObjects)) {
                    true
                } else {
                    handleInterfaceChange(serverType)
                    false
                }
            } ?: run {
                handleInterfaceChange(serverType)
                return false
            }
        } catch (e: Exception) {
            // Exceptions that are already ValidationFailedException from handleInterfaceChange are
            // wrapped a second time.
            throw ValidationFailedException(message = "File processing failed", cause = e)
        }
    }
}
