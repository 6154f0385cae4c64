package app.db.dao;

import app.model.SelectedObject;

public interface SelectedObjectDao {
    Object insertSelectedObject(SelectedObject selectedObject, ur.d_2 $completion);

    /**
     * Runs synchronously and removes only rows matching both arguments.
     */
    void deleteSelectedObject(long interfaceId, String objectName);

    void deleteByInterfaceId(long interfaceId);

    Object getSelectedObjects(long interfaceId, ur.d_2 $completion);
}
