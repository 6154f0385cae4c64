package app.db.dao

import app.model.CluObjectValue
import app.model.ClickState
import app.model.Component
import app.model.Widget
import app.model.WidgetContent
import app.widget4.WidgetType2
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

interface LayoutRepository {

    suspend fun deletePage(pageId: Long)

    fun observeLayout(layoutId: Long): Flow<WidgetContent?>

    fun observeLayoutItems(layoutId: Long): Flow<List<Component>?>

    suspend fun fetchPage(uid: Long)

    /**
     * Items and values are stored with whatever pageId they already carry. Only insertLayout
     * rewrites it.
     */
    suspend fun saveLayout(widgetContent: WidgetContent) {
        // Page goes first so the rows saved after it have a page to belong to.
        insertPageEntity(widgetContent.widget)
        saveItems(widgetContent.items)
        savePages(widgetContent.values)
    }

    suspend fun loadLayout(uid: Long)

    fun findPageByName(name: String): Maybe<WidgetContent?>

    suspend fun updatePage(uid: Long)

    suspend fun savePages(list: List<CluObjectValue>)

    fun observePage(uid: Long): Flow<WidgetContent?>

    suspend fun saveItems(items: List<Component>)

    fun getPageWithItems(uid: Long): Single<WidgetContent?>

    fun pageById(uid: Long): Maybe<WidgetContent?>

    fun findItemById(uid: Long): Maybe<Component?>

    fun setPageVisible(uid: Long, visible: Boolean)

    fun updateItemState(uid: Long, state: ClickState?): Maybe<Component?>

    suspend fun removePage(uid: Long)

    suspend fun refreshPage(uid: Long)

    // Stores the page first, then its items and values under the newly created page id.
    suspend fun insertLayout(layout: WidgetContent): Long {
        val pageId = insertPageEntity(layout.widget)
        // Any pageId already on an item or value is overwritten, so all of them point at the newly
        // inserted page.
        saveItems(layout.items.map { it.copy(pageId = pageId) })
        savePages(layout.values.map { it.copy(pageId = pageId) })
        return pageId
    }

    fun observeItemsByIdsCached(pageUid: Long, types: Array<WidgetType2>): Flow<List<Component?>?>

    fun observeItemsByIds(pageUid: Long, types: Array<WidgetType2>): Flow<List<Component?>?>

    fun findPagesByIds(pageIds: List<Long>?): Maybe<List<WidgetContent?>?>

    suspend fun insertPageEntity(widget: Widget): Long

    suspend fun setPageSelected(pageId: Long, selected: Boolean)
}
