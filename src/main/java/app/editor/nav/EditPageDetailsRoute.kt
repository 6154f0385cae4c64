/*
 * Produces a navigation destination whose path is EDIT_PAGE_DETAILS followed by the route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class EditPageDetailsRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        fun create(routeId: Long): NavigationDestination = object : EditPageDetailsRoute(routeId) {
            // The path is built once, when the object is constructed, and then stored.
            override val path: String = "EDIT_PAGE_DETAILS/$routeId"
        }
    }
}
