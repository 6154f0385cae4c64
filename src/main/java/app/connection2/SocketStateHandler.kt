/*
 * Turns "runtime" websocket messages into a running StateFlow of feature maps, one per object id.
 * onMessage sends snapshot messages to handleSnapshot and all other runtime messages to
 * handleEvent. Both parse the JSON with Moshi, drop messages that fail to parse, and hand
 * id-to-features maps to storeStates. storeStates first merges them into pendingStates and then
 * emits every stored id as a list of StateUpdateOregano. Entries in pendingStates are only added
 * or overwritten, so each emission carries all ids seen so far.
 */
package app.connection2

import app.socket.WebSocketEvent
import com.velretec.mygrenton.model.oregano.local.socket.dto.EventDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.SnapshotMessageDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class SocketStateHandler(
    private val jsonParser: MoshiProvider,
) {
    private val mutableStates: MutableStateFlow<List<StateUpdateOregano>> =
        MutableStateFlow(emptyList())
    private val states: StateFlow<List<StateUpdateOregano>> = mutableStates
    private val pendingStates: MutableMap<String, Map<String, Any?>> = mutableMapOf()

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun handleEvent(message: WebSocketEvent.Message) {
        // A parse failure yields null, and the message is dropped without logging.
        val parsed = try {
            jsonParser.moshi.adapter<EventDto>(typeOf<EventDto>().javaType).fromJson(message.messageStr)
        } catch (e: Exception) {
            null
        }
        parsed?.let { eventDto ->
            val data = eventDto.msg.data ?: return@let
            storeStates(mapOf(data.id to data.events.state.features))
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun handleSnapshot(message: WebSocketEvent.Message) {
        val parsed = try {
            jsonParser.moshi.adapter<SnapshotMessageDto>(typeOf<SnapshotMessageDto>().javaType)
                .fromJson(message.messageStr)
        } catch (e: Exception) {
            null
        }
        parsed?.let {
            // Only objects whose state has features are kept, which is what makes the !! on the
            // next line hold.
            val filetered = it.msg.data?.objects.orEmpty().filter { it.state?.features != null }
            // If two objects share an id, associate keeps the later one.
            val statesToStore = filetered.associate { it.objectData.id to it.state!!.features }
            storeStates(statesToStore)
        }
    }

    private suspend fun storeStates(states: Map<String, Map<String, Any?>>) {
        mergeStates(states)
        sendStates()
    }


    private suspend fun sendStates() {
        // Builds one update per stored id, so each emission holds the whole accumulated state and
        // not only the ids in the current message.
        val updates = pendingStates.map {
            StateUpdateOregano(it.key, it.value)
        }
        // A StateFlow drops a value equal to its current one, so a message that changes nothing
        // emits nothing new.
        mutableStates.emit(updates)
    }

    /**
     * Only a payload that is a GenericMessageWithTypeDto with msg.type "snapshot" counts as a
     * snapshot; every other runtime message goes down the event path.
     */
    private fun isSnapshotMessage(message: WebSocketEvent.Message): Boolean =
        (message.message as? GenericMessageWithTypeDto)?.msg?.type == "snapshot"

    // Adds the new feature values to the ones already stored for each object id.
    private fun mergeStates(map: Map<String, Map<String, Any?>>) {
        map.forEach { (id, features) ->
            val current = pendingStates[id]
            if (current == null) {
                pendingStates[id] = features
            } else {
                // The stored map is a read-only Map, so it is copied before the new values go in;
                // for example, {temp=20, mode=1} merged with {temp=21} gives {temp=21, mode=1}.
                val copy = current.toMutableMap()
                copy.putAll(features)
                pendingStates[id] = copy
            }

        }
    }

    suspend fun onMessage(event: WebSocketEvent) {
        // Non-message events and messages for any other api are ignored.
        if (event is WebSocketEvent.Message && event.message.api == "runtime") {
            if (isSnapshotMessage(event)) {
                handleSnapshot(event)
            } else {
                handleEvent(event)
            }
        }
    }

    fun getState2(): StateFlow<List<StateUpdateOregano>> = states


}
