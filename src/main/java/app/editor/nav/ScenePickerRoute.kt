/*
 * Creates a navigation destination whose path is SCENE_PICKER, a slash and the route id.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class ScenePickerRoute(
    val routeId: Long
): NavigationDestination {
    companion object {
        fun create(routeId: Long): NavigationDestination = object : ScenePickerRoute(routeId) {
            // Each call makes a new object, even when the id is the same.
            override val path: String = "SCENE_PICKER/$routeId"
        }
    }
}
