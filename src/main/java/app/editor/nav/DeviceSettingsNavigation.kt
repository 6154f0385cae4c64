package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The colour picker of the interface with this id.
 */
object DeviceSettingsNavigation {
    const val routePattern = "INTERFACE_COLOR/{INTERFACE_ID_KEY}"

    fun destination(interfaceId: Long): NavigationDestination = object : NavigationDestination {
        override val route = "INTERFACE_COLOR/$interfaceId"
    }
}
