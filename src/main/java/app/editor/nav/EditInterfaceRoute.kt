/*
 * Creates a destination whose path combines the EDIT_INTERFACE prefix with the numeric route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class EditInterfaceRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        fun create(routeId: Long): NavigationDestination = object : EditInterfaceRoute(routeId) {
            // For example, routeId 7 yields the path "EDIT_INTERFACE/7".
            override val path: String = "EDIT_INTERFACE/$routeId"
        }
    }
}
