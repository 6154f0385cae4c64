/*
 * Builds a destination whose route is ADD_PAGE followed by the given id, which the editor graph's
 * ADD_PAGE entry matches.
 */
package app.editor.nav

import app.navigation.NavigationDestination

abstract class PageRoute(val id: Long) : NavigationDestination {

    companion object {
        fun create(id: Long): NavigationDestination = object : PageRoute(id) {
            override val route = "ADD_PAGE/$id"
        }
    }
}
