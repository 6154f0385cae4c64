/*
 * Runs as WorkManager background work that brings a paired wearable up to date with the locally
 * stored interfaces. When a wear node is found, it lists the interfaces already on the wearable
 * and keeps the local ones that are missing there or differ in version, type or theme. It zips
 * each kept interface's file directory, uploads it, and then sends the externalId of the currently
 * selected interface. Everything runs on Dispatchers.IO because the RxJava blockingGet calls and
 * the file reads block the thread.
 */
package com.velretec.mygrenton.model.platform.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.common.api.ApiException
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import app.model.UserInterface as UserInterfaceDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.prefs.PreferenceStore
import ui2.ObjectRepository
import wearable.WearableCapabilityRepository
import wearable.WearableDataRepository
import weardata.WearableInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class SyncOldInterfacesWorker @AssistedInject constructor(
    @Assisted private val appContext: Context,
    @Assisted private val workerParams: WorkerParameters,
    private val wearableDataRepository: WearableDataRepository,
    private val wearableCapabilityRepository: WearableCapabilityRepository,
    private val uiRepository: ObjectRepository,
    private val sharedPrefsRepository: PreferenceStore
) : CoroutineWorker(appContext, workerParams) {

    companion object

    @AssistedFactory
    fun interface Factory {
        fun create(appContext: Context, workerParams: WorkerParameters): SyncOldInterfacesWorker
    }

    /**
     * With no wear node the worker still reports success. An ApiException with status code 17 ends
     * the work permanently, and any other exception asks WorkManager to retry later.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            if (isWearAppInstalled()) {
                filterChangedInterfaces(wearableDataRepository.getInterfaces("*"))
                    .forEach { uploadInterface(it) }
                sendCurrentInterfaceId()
                Result.success()
            } else {
                Result.success()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is ApiException && e.statusCode == 17) {
                Result.failure()
            } else {
                Result.retry()
            }
        }
    }

    private suspend fun isWearAppInstalled(): Boolean =
        wearableCapabilityRepository.getWearNode() != null

    private fun filterChangedInterfaces(
        list: List<WearableInterface>
    ): List<UserInterfaceDb> {
        // associateBy keeps the last entry when the wearable reports two interfaces with the same
        // uuid.
        val isWearInterfaceMap = list.associateBy { it.uuid }
        // Local interfaces are matched to wearable ones by externalId == uuid. Interfaces present
        // only on the wearable are never selected or removed.
        return uiRepository.observeCluster().blockingGet().filter {
            val isWearInterface = isWearInterfaceMap[it.externalId]
            isWearInterface == null || hasChanged(it, isWearInterface)
        }
    }

    private fun hasChanged(
        interfaceLocal: UserInterfaceDb,
        interfaceWear: WearableInterface
    ) = interfaceLocal.version != interfaceWear.version ||
        interfaceLocal.interfaceType.name != interfaceWear.type ||
        interfaceLocal.interfaceAppearance.theme.name != interfaceWear.theme

    private suspend fun uploadInterface(currentInterface: UserInterfaceDb) {
        // contentToString turns the zip bytes into bracketed decimal text, so bytes 1 and 2 become
        // "[1, 2]". The receiver must parse that text form.
        val interfaceData = WearableInterface(
            currentInterface.externalId,
            zipInterfaceFiles(currentInterface.id).contentToString(),
            currentInterface.version,
            currentInterface.interfaceType.name,
            currentInterface.interfaceAppearance.theme.name
        )
        wearableDataRepository.putInterface(interfaceData)
    }

    private fun zipInterfaceFiles(interfaceId: Long): ByteArray {
        val uiDir = File(appContext.filesDir, "interface/$interfaceId")
        return ByteArrayOutputStream().use { outputStream ->
            ZipOutputStream(outputStream).use { zos ->
                for (file in uiDir.walk()) {
                    if (!file.isDirectory) {
                        // The absolute path is made relative to the interface folder, so
                        // "<filesDir>/interface/7/img/a.png" becomes the zip entry
                        // "mygrenton/img/a.png".
                        val fileName = file.absolutePath.removePrefix(uiDir.absolutePath).removePrefix("/")
                        zos.putNextEntry(ZipEntry("mygrenton" + File.separator + fileName))
                        file.inputStream().use { inStream -> inStream.copyTo(zos) }
                    }
                }
            }
            // The bytes are read only after the ZipOutputStream is closed, because closing it
            // writes the zip's central directory.
            outputStream.toByteArray()
        }
    }

    private suspend fun sendCurrentInterfaceId() {
        val currentInterfaceId = sharedPrefsRepository.observeCurrentInterfaceId().blockingGet()
        val currentInterface = uiRepository.observeObject(currentInterfaceId).blockingGet()
        // If no stored interface matches the current id, an empty uuid is sent.
        val uuid = currentInterface?.externalId ?: ""
        wearableDataRepository.sendCurrentInterface(uuid)
    }
}
