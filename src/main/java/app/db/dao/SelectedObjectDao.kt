/*
 * Stores the selected objects of each interface: adds one, deletes one by name or all, and reads
 * them back.
 */
package app.db.dao

import app.model.SelectedObject

interface SelectedObjectDao {
    suspend fun insertSelectedObject(selectedObject: SelectedObject)

    fun deleteSelectedObject(interfaceId: Long, objectName: String)

    fun deleteByInterfaceId(interfaceId: Long)

    suspend fun getSelectedObjects(interfaceId: Long): List<SelectedObject>
}
