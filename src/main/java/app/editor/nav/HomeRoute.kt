package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The editor's first screen: the interface with its pages.
 */
data object HomeRoute : NavigationDestination {
    override val route = "INTERFACE_AND_PAGES"
    val routePattern get() = route
}
