/*
 * Builds a destination whose route is ADD_HEADER followed by the given id, which the editor
 * graph's ADD_HEADER entry matches.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class HeaderRoute(val id: Long) : NavigationDestination {

    companion object {
        fun create(id: Long): NavigationDestination = object : HeaderRoute(id) {
            override val route = "ADD_HEADER/$id"
        }
    }
}
