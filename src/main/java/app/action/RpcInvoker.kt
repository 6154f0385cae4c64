package app.action

import app.clu.CluSessionManager
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcParamType

class RpcInvoker(private val cluLocalRepository: CluSessionManager) {

    /**
     * Converts each value by its parameter type and sends the call keyed by the CLU parameter names.
     */
    fun invokeRpc(objectId: String, methodId: String, params: Map<Param, String>) {
        val convertedParams = params.mapValues { it.key.paramType.toAny(it.value) }
        // Param keys compare by name and type. After renaming to cluName, duplicate names collapse
        // and the last value wins.
        val cluParams = convertedParams.mapKeys { it.key.cluName }

        cluLocalRepository.sendRpcRequest(objectId, methodId, cluParams)
    }

    data class Param(val cluName: String, val paramType: RpcParamType)
}
