package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The icon picker of the interface with this id.
 */
object InterfaceSettingsNavigation {
    const val routePattern = "INTERFACE_ICON/{INTERFACE_ID_KEY}"

    fun destination(interfaceId: Long): NavigationDestination = object : NavigationDestination {
        override val route = "INTERFACE_ICON/$interfaceId"
    }
}
