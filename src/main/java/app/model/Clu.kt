/*
 * Connection details for one CLU: address, port, connection mode and an optional public key that
 * defaults to null.
 */
package app.model

data class Clu(
    val id: Long,
    val externalId: String,
    val interfaceId: Long?,
    val serialNumber: String,
    val name: String,
    val ip: String,
    val port: Int,
    val connectionType: ConnectionMode,
    val publicKey: String? = null,
)
