package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The list that switches the active interface.
 */
data object InterfacesRoute : NavigationDestination {
    override val route = "CHANGE_INTERFACE"
    val routePattern get() = route
}
