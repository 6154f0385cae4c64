/*
 * Saves a snapshot message and then reloads the interface from the server. sendSnapshot stores the
 * snapshot first, then requests an interface file and imports it as an OREGANO server;
 * storeSnapshot does only the saving step.
 */
package app.clu

import app.auth.CredentialsRepository
import app.dalnora.DalnoRaManager
import app.dalnora.OreganoDalnoRa
import app.model.ServerType
import com.velretec.mygrenton.model.oregano.local.socket.dto.SnapshotMessageDto
import logging.Logger

class SnapshotSaver(
    private val oreganoInterfaceRepository: OreganoDalnoRa,
    private val interfaceParsingRepository: DalnoRaManager,
    private val velretecAccountAuth0Repository: CredentialsRepository,
) {
    suspend fun sendSnapshot(dto: SnapshotMessageDto) {
        storeSnapshot(dto)
        val response = oreganoInterfaceRepository.sendInterfaceRequest()
        // The imported file is tagged OREGANO whatever the snapshot held, since the server type is
        // fixed here.
        interfaceParsingRepository.importInterfaceFile(response, ServerType.OREGANO)
    }

    fun storeSnapshot(message: SnapshotMessageDto) {
        Logger.info("Saving snapshot")
        velretecAccountAuth0Repository.setSnapshot(message.msg.data)
    }
}
