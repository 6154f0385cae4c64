/*
 * Deletes a scene. Its component ids are gathered first, their shortcuts are disabled, and then
 * the scene is removed from the UI repository and from storage.
 */
package app.scenes

import app.shortcut.SceneShortcutManager
import ellavio.EllaVio
import ui2.ObjectRepository

/**
 * Use case to delete scene.
 */
class DeleteSceneUseCase(
    private val uiRepository: ObjectRepository,
    private val storageRepository: EllaVio,
    private val shortcutRepository: SceneShortcutManager,
    private val getAllScenesComponentsIds: GetAllScenesComponentsIds,
) {
    suspend fun deleteScene(sceneId: Long) {
        val sceneComponents = getAllScenesComponentsIds.getComponentIds(sceneId)
        // The spread passes the LongArray as varargs, so a scene with no components passes no ids.
        shortcutRepository.disableShortcuts(*sceneComponents)
        uiRepository.removeDevice(sceneId)
        storageRepository.deleteInterface(sceneId)
    }
}
