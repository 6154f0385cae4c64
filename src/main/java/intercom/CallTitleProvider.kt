/*
 * Builds an intercom call title and loads text/icon widgets: loadDeviceLists takes one cluster
 * value, loads each cluster's widgets through loadMappedItems and flattens them into id-widget
 * pairs.
 */
package intercom

import app.core.toRow
import app.prefs.PreferenceStore
import com.velretec.mygrenton.R
import kotlinx.coroutines.rx2.awaitSingleOrNull
import app.resources.ResourcesRepository
import ui2.ObjectRepository
import widget.TextIconWidget

class CallTitleProvider(
    private val uiRepository: ObjectRepository,
    private val resourcesRepository: ResourcesRepository,
    private val sharedPrefsRepository: PreferenceStore
) {

    /**
     * With address Hall and name Door, size 3 gives "Hall (Door)" and size 1 gives "Hall". Zero or
     * a negative size falls back to the resource title, as does any null argument.
     */
    fun formatCallTitle(name: String?, address: String?, size: Int): String {
        if (name == null || address == null) return resourcesRepository.getString(R.string.intercom_call_title)

        return if (size > 1) {
            "$address ($name)"
        } else if (size == 1) {
            address
        } else {
            resourcesRepository.getString(R.string.intercom_call_title)
        }
    }

    /**
     * Rows that are not TextIconWidget are dropped, so the result may be shorter than the id list.
     */
    suspend fun loadMappedItems(uiId: Long) = uiRepository.listObjectIds(uiId).map {
        it.toRow()
    }.filterIsInstance<TextIconWidget>()

    // Pairs every text/icon widget with the id of the cluster it was loaded from.
    suspend fun loadDeviceLists() =
        uiRepository.observeCluster().awaitSingleOrNull()?.map {
            loadMappedItems(it.id).map { item -> it.id to item}
        }?.flatten() ?: emptyList()
}
