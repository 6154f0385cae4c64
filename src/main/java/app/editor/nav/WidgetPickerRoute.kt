/*
 * Builds a navigation destination whose path joins the WIDGET_PICKER prefix and the route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class WidgetPickerRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        fun create(routeId: Long): NavigationDestination = object : WidgetPickerRoute(routeId) {
            // For example, routeId 12 yields the path "WIDGET_PICKER/12".
            override val path: String = "WIDGET_PICKER/$routeId"
        }
    }
}
