/*
 * Describes one action of a widget component; the nullable fields hold details that only some
 * actions carry.
 */
package app.model

import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcParamType

data class WidgetAction(
    val id: Long,
    val widgetId: Long,
    val componentId: Long,
    val cluId: Long?,
    val callType: ParamKind,
    val event: ClickState,
    val objectName: String,
    val index: String?,
    val value: String?,
    val methodId: String?,
    val paramId: String?,
    val paramType: RpcParamType?,
    val featureId: String?,
    val objectId: String?,
)
