/*
 * Persists the chosen statistics objects through a DAO, scoped to one interface id that is read
 * from preferences at construction. Reads, inserts and deletes all pass that id, so a null id
 * throws at the !! once the DAO is reached. A null input to the save or insert method clears every
 * row for the interface instead of adding rows.
 */
package app.statistics

import app.db.dao.SelectedObjectDao
import app.model.SelectedObject
import app.prefs.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectedObjectStore(
    private val sharedPrefsRepository: PreferenceStore,
    private val selectedObjectDao: SelectedObjectDao
) {
    /**
     * Blocks the constructing thread until the preference source yields a value; because this is a
     * var, callers can reassign it later.
     */
    var interfaceId: Long? = sharedPrefsRepository.observeCurrentInterfaceId().blockingGet()
    var objects: List<StatisticsObject>? = null

    /**
     * Save selected objects for the current interface, or clear them when null
     */
    suspend fun saveSelectedObjects(selectedObjects: List<SelectedObject>?) {
        if (selectedObjects == null) {
            selectedObjectDao.deleteByInterfaceId(interfaceId!!)
        } else {
            // Rows are rebuilt with the current interface id, which replaces whatever id the
            // inputs carried; an empty list writes nothing and deletes nothing.
            for (selectedObject in selectedObjects) {
                selectedObjectDao.insertSelectedObject(
                    SelectedObject(
                        selectedObject.name,
                        selectedObject.friendlyName,
                        selectedObject.category,
                        selectedObject.type,
                        interfaceId!!
                    )
                )
            }
        }
    }

    /**
     * Remove where interface id is current and name is $objectName
     */
    fun removeObject(objectName: String) {
        selectedObjectDao.deleteSelectedObject(interfaceId!!, objectName)
    }

    suspend fun getNonBlankObjectNames(): List<String> {
        // For example, names ["A", " ", ""] give ["A"], kept in the friendlyName order from
        // loadSelectedObjects.
        return loadSelectedObjects().map { it.name }.filter { s: String -> !s.isBlank() }
    }

    /**
     * Load the list of the selected objects from the DB
     */
    suspend fun loadSelectedObjects(): List<SelectedObject> {
        return selectedObjectDao.getSelectedObjects(interfaceId!!).sortedBy { it.friendlyName }
    }

    /**
     * Add object to the database so it can be displayed in statistics
     */
    suspend fun insertObject(statisticsObject: StatisticsObject?) {
        // Unlike the other methods, this one moves itself onto the IO dispatcher.
        withContext(Dispatchers.IO) {
            if (statisticsObject == null) {
                selectedObjectDao.deleteByInterfaceId(interfaceId!!)
            } else {
                selectedObjectDao.insertSelectedObject(
                    SelectedObject(
                        statisticsObject.objectName,
                        statisticsObject.friendlyName,
                        statisticsObject.category,
                        statisticsObject.type,
                        interfaceId!!
                    )
                )
            }
        }
    }
}
