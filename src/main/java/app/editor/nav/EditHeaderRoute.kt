/*
 * Builds a navigation destination whose path is the EDIT_HEADER prefix, a slash and the route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class EditHeaderRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        /**
         * The return type hides routeId, so callers must cast to read it.
         */
        fun create(routeId: Long): NavigationDestination = object : EditHeaderRoute(routeId) {
            override val path: String = "EDIT_HEADER/$routeId"
        }
    }
}
