/*
 * Creates a navigation destination whose path is the EDIT_SCENE prefix and the route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class EditSceneRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        /**
         * Returns an anonymous subclass, because the class itself is abstract.
         */
        fun create(routeId: Long): NavigationDestination = object : EditSceneRoute(routeId) {
            override val path: String = "EDIT_SCENE/$routeId"
        }
    }
}
