package app.db.dao

import app.model.Action
import app.model.CluObjectValue
import app.model.ClickState
import app.model.Component
import app.model.FavouriteWidget
import app.model.Widget
import app.model.WidgetContent
import app.widget4.WidgetType2
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

interface WidgetDao {

    suspend fun deletePage(pageId: Long): List<@JvmSuppressWildcards WidgetContent>

    fun observeLayout(layoutId: Long): Flow<Boolean>

    fun observeLayoutItems(layoutId: Long): Flow<List<FavouriteWidget>>

    suspend fun fetchPage(uid: Long)

    /**
     * Components and values are stored with whatever widgetId they already carry. Only
     * insertLayout rewrites it.
     */
    suspend fun saveLayout(widgetContent: WidgetContent) {
        // The widget goes first so the rows saved after it have a widget to belong to.
        insertPageEntity(widgetContent.widget)
        saveItems(widgetContent.components)
        savePages(widgetContent.cluObjectValue)
    }

    suspend fun maxWidgetNumber(uid: Long): Int?

    fun findPageByName(name: String): Maybe<List<Component>>

    suspend fun updatePage(uid: Long): Boolean

    suspend fun savePages(list: List<CluObjectValue>)

    fun observePage(uid: Long): Flow<List<WidgetContent>>

    suspend fun saveItems(items: List<Component>)

    fun getPageWithItems(uid: Long): Single<WidgetContent>

    fun pageById(uid: Long): Maybe<List<Action>>

    fun findItemById(uid: Long): Maybe<List<WidgetContent>>

    fun setPageVisible(uid: Long, visible: Boolean)

    fun updateItemState(uid: Long, state: ClickState): Maybe<Action>

    suspend fun removePage(uid: Long): Int

    suspend fun refreshPage(uid: Long): Int

    // Stores the widget first, then its components and values under the newly created widget id.
    suspend fun insertLayout(layout: WidgetContent): Long {
        val widgetId = insertPageEntity(layout.widget)
        // Any widgetId already on a component or value is overwritten, so all of them point at the
        // newly inserted widget.
        saveItems(layout.components.map { it.copy(widgetId = widgetId) })
        savePages(layout.cluObjectValue.map { it.copy(widgetId = widgetId) })
        return widgetId
    }

    fun observeItemsByIdsCached(pageUid: Long, types: Array<WidgetType2>): Flow<List<WidgetContent>>

    fun observeItemsByIds(pageUid: Long, types: Array<WidgetType2>): Flow<List<WidgetContent>>

    fun findPagesByIds(pageIds: List<Long>): Maybe<List<WidgetContent>>

    suspend fun insertPageEntity(widget: Widget): Long

    suspend fun setPageSelected(pageId: Long, selected: Boolean)
}
