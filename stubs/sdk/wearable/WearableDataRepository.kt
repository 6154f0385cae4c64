// Stand-in for the Wear OS data layer's data items (Google Play services' Wearable API, a device
// that is not here; see stubs/README.md): the interfaces put for the watch and the current
// interface's uuid are kept in memory for this process.
package wearable

import weardata.WearableInterface
import java.util.concurrent.ConcurrentHashMap

class WearableDataRepository {
    private val interfaces = ConcurrentHashMap<String, WearableInterface>()

    @Volatile
    private var currentInterface: String? = null

    /** The interfaces put so far: all of them for "*", else the one whose uuid is [path]. */
    suspend fun getInterfaces(path: String): List<WearableInterface> =
        if (path == "*") interfaces.values.toList() else listOfNotNull(interfaces[path])

    suspend fun putInterface(item: WearableInterface) {
        interfaces[item.uuid] = item
    }

    suspend fun sendCurrentInterface(uuid: String) {
        currentInterface = uuid
    }
}
