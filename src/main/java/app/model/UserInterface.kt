/*
 * Groups one interface's identity and version with the connection, appearance, encryption, push
 * and statistics settings it uses.
 */
package app.model

data class UserInterface(
    val id: Long,
    val externalId: String,
    val version: Int,
    val name: String,
    val connectionType: StorageMode?,
    val interfaceType: ServerType,
    val lastUsedTimestamp: Long,
    val interfaceAppearance: InterfaceAppearance,
    val encryption: Encryption,
    val pushConfig: PushConfig,
    val statistics: StatisticsConfig
)
