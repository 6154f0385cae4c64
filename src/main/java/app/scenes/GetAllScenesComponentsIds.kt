package app.scenes

import app.widget4.WidgetType2
import ui2.ObjectRepository

class GetAllScenesComponentsIds(
    private val uiRepository: ObjectRepository,
) {

    /**
     * Returns ids of all components of the scene widgets.
     *
     * @param sceneId - Scene Id
     *
     * @return Array of component ids.
     */
    suspend fun getComponentIds(sceneId: Long): LongArray {
        val sceneComponents = uiRepository.listObjectIds(sceneId)
            .filter { widget -> widget.widget.type == WidgetType2.SCENE }
            .flatMap { widget -> widget.components }
        return sceneComponents.map { it.id }
            .toLongArray()
    }


}
