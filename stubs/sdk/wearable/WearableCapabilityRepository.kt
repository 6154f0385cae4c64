// Stand-in for the paired watch's capability lookup over the Wear OS data layer (Google Play
// services' Wearable API, a device that is not here; see stubs/README.md). No watch is paired with
// this host, so no node has the watch app and SyncOldInterfacesWorker sends nothing.
package wearable

class WearableCapabilityRepository {

    /** The id of the reachable watch node with the watch app installed, or null when there is none. */
    suspend fun getWearNode(): String? = null
}
