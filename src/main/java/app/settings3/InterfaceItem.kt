/*
 * One entry in the settings interface list: navigation id, display name and icon.
 */
package app.settings3

data class InterfaceItem(
    val id: Long,
    val name: String,
    val icon: String,
)
