/*
 * Tells whether a widget type is one of the two scene types.
 */
package app.model

import app.widget4.WidgetType2

object SceneWidgetFilter {
    private val sceneWidgetTypes = listOf(WidgetType2.SCENE, WidgetType2.SCENE_DOUBLE)

    fun isSceneWidget(widgetType: WidgetType2) = widgetType in sceneWidgetTypes

}
