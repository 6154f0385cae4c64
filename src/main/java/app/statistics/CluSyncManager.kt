/*
 * Reads the current interface id from preferences and asks that interface's CLUs for a measurement
 * key, saving the first usable key on the interface record, where requestMeasurementKey reads it
 * back. All three methods resolve the interface id the same way and require it to be non-null.
 */
package app.statistics

import app.clu.CluClient
import app.db.dao.CluDao
import app.db.dao.AppDatabase2
import app.prefs.PreferenceStore
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingle
import timber.log.Timber

class CluSyncManager(
    private val cluCommsRepository: CluClient,
    private val cluDao: CluDao,
    private val userInterfaceDao: AppDatabase2, private val sharedPrefsRepository: PreferenceStore
) {

    // Asks each CLU of the current interface for its measurement key and stores the first one that is set.
    suspend fun syncCluMeasurements(): String? {
        try {
            val currentInterfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
            val clus = cluDao.findByInterfaceId(currentInterfaceId!!).awaitSingle()
            // Sorting fixes the order CLUs are tried, so the lowest externalId that has a key
            // wins.
            clus.sortedWith(compareBy { it.externalId })
                .forEach { clu ->
                    try {
                        val measurementKeyResponse = cluCommsRepository.sendMeasurementKey(clu.id)
                        // A "nil" reply means this CLU has no key, so the next CLU is tried.
                        if (measurementKeyResponse.content != "nil") {
                            // Surrounding quotes are stripped, so a reply of "abc" in quotes is
                            // stored as abc.
                            val measurementKey = measurementKeyResponse.content
                                ?.removePrefix("\"")
                                ?.removeSuffix("\"")
                            storeCluInterface(measurementKey)
                            return measurementKey
                        }
                    }
                    catch (exception: Exception) {
                        // One failing CLU is only logged, so the remaining CLUs are still asked.
                        Timber.e(exception)
                    }
                }

        } catch (exception: Exception) {
            Timber.e(exception)
        }
        // Reached when the interface id or lookup fails or no CLU returned a key.
        return null
    }

    suspend fun requestMeasurementKey(): String? {
        val currentInterfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        Timber.i("getMeasurementKey for current interface: $currentInterfaceId")
        return userInterfaceDao.getMeasurementKey(currentInterfaceId!!)
    }

    suspend fun storeCluInterface(measurementKey: String?) {
        val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        userInterfaceDao.updateMeasurementKey(interfaceId!!, measurementKey)
    }
}
