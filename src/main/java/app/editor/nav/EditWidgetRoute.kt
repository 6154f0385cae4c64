/*
 * Builds a navigation destination whose path joins the EDIT_WIDGET prefix and the route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class EditWidgetRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        fun create(routeId: Long): NavigationDestination = object : EditWidgetRoute(routeId) {
            // A negative id keeps its sign, so -3 gives "EDIT_WIDGET/-3".
            override val path: String = "EDIT_WIDGET/$routeId"
        }
    }
}
