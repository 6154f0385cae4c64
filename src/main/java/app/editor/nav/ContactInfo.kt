package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The icon picker of the page with this id (0 for the page being added).
 */
object ContactInfo {
    const val routePattern = "PAGE_ICON/{PAGE_ID_KEY}"

    fun editPage(pageId: Long): NavigationDestination = destination(pageId)

    fun destination(pageId: Long): NavigationDestination = object : NavigationDestination {
        override val route = "PAGE_ICON/$pageId"
    }
}
