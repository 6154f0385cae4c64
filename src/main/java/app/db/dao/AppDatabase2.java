package app.db.dao;

import app.model.CluObjectData;
import app.model.InterfaceObject;
import app.model.Page;
import app.model.PushObject;
import app.model.StorageMode;
import app.model.UserInterface;
import app.model.Widget;
import app.model.WidgetAction;

/**
 * Methods with a trailing $completion return Object. The rest hand their result straight back to
 * the caller.
 */
public interface AppDatabase2 {
    long insertUserInterface(UserInterface userInterface);

    gq.m_2 getUserInterfacesFlow();

    void deleteUserInterface(long interfaceId);

    long insertPage(Page page);

    long insertWidget(Widget widget);

    long insertAction(app.model.Action action);

    long insertCluObjectData(CluObjectData cluObjectData);

    long insertWidgetAction(WidgetAction widgetAction);

    gq.m_2 getPages();

    Object getPage(long pageId, ur.d_2 $completion);

    long insertComponent(app.model.Component component);

    long insertInterfaceObject(InterfaceObject interfaceObject);

    gq.m_2 getWidgetsFlow(long pageId);

    gq.m_2 getComponentsFlow(long widgetId);

    gq.m_2 getCluObjectValuesFlow(String cluName, String objectName);

    Object getUserInterface(long interfaceId, ur.d_2 $completion);

    Object setComponentValue(long widgetId, String value, ur.d_2 $completion);

    Object setPageVisible(long pageId, boolean isVisible, ur.d_2 $completion);

    Object setPageStatistics(long pageId, boolean isStatistic, ur.d_2 $completion);

    Object setWidgetFavourite(long widgetId, boolean isFavourite, ur.d_2 $completion);

    long insertPushObject(PushObject pushObject);

    /**
     * Takes no $completion and returns nothing, so the caller gets no value back.
     */
    void setStorageMode(long interfaceId, StorageMode storageMode);
}
