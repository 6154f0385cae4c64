package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The background picker of the scene widget with this id.
 */
object SceneNavigation {
    const val routePattern = "SCENE_BACKGROUND/{WIDGET_ID_KEY}"

    fun create(sceneId: Long): NavigationDestination = object : NavigationDestination {
        override val route = "SCENE_BACKGROUND/$sceneId"
    }
}
