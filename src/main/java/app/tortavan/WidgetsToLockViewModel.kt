/*
 * Builds a lockable list of one group's widgets, grouped by page, and toggles their lock flags.
 * onStart loads every page of groupId off the main thread, turns each widget into rows through
 * mapToItems, and publishes the result in stateFlow. lockWidget first flips one row in that state,
 * then writes the new lock value through the object repository, marks the PIN state as changed,
 * disables shortcuts and logs an analytics event built from the visible labels. The blocking Rx
 * reads run inside Dispatchers.Default.
 */
package app.tortavan

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsRepository
import app.analytics.WidgetsLockedEvent
import app.core.toRow
import app.dalnora.WidgetMapper
import app.model.WidgetContent
import app.pin.PinState
import app.shortcut.SceneShortcutManager
import app.ui2.BaseViewModel
import ui2.ObjectRepository
import app.widget4.WidgetType2
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class WidgetsToLockViewModel @AssistedInject constructor(
    private val analyticsRepository: AnalyticsRepository,
    private val shortcutRepository: SceneShortcutManager,
    private val pinState: PinState,
    private val uiRepository: ObjectRepository,
    private val widgetsVisibleDataRepository: WidgetMapper,
    @Assisted private val groupId: Long
) : BaseViewModel() {

    companion object {
        /**
         * Adapts the assisted factory to ViewModelProvider.Factory; create ignores modelClass and
         * returns a WidgetsToLockViewModel for the captured groupId, hence the unchecked cast.
         */
        fun provideFactory(
            assistedFactory: ViewModelFactory,
            groupId: Long
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                assistedFactory.create(groupId) as T
        }
    }

    @AssistedFactory
    fun interface ViewModelFactory {
        fun create(groupId: Long): WidgetsToLockViewModel
    }

    data class State(
        val widgets: List<PageItem> = emptyList()
    )

    data class PageItem(
        val label: String,
        val widgetsLabels: List<WidgetToLockItem>
    )

    /**
     * One lockable row. left is true or false for the two halves of a two-sided widget and null
     * for a single-sided one; it decides which lock flag is read and which repository call writes
     * it. wwc keeps the loaded content so the widget type is known on toggle.
     */
    data class WidgetToLockItem(
        val id: Long,
        val title: String,
        val isChecked: Boolean,
        val left: Boolean? = null,
        val wwc: WidgetContent
    )

    private val stateFlow: MutableStateFlow<State> = MutableStateFlow(State())

    /**
     * Expands each widget into 0, 1 or 2 rows from its reloaded snapshot and the labels
     * getIdsExcluding returns for the listed header, value and text types. Labels [A, B] give a
     * left row A using isLockedLeft and a right row B using isLockedRight; [A] gives one row using
     * isLocked; [] drops the widget. Labels past the second are ignored.
     */
    private fun List<WidgetContent>.mapToItems(): List<WidgetToLockItem> = this.flatMap { widget ->
        val wwc: WidgetContent =
            uiRepository.getObjectSnapshot(widget.widget.id).blockingGet().toRow()
        val labels = widgetsVisibleDataRepository.getIdsExcluding(
            wwc, listOf(
                WidgetType2.HEADER, WidgetType2.VALUE, WidgetType2.VALUE_V2,
                WidgetType2.VALUE_DOUBLE, WidgetType2.TEXT
            )
        )
        val labelWithValue = labels.getOrNull(0)
        val labelRight = labels.getOrNull(1)
        if (labelWithValue != null && labelRight != null) {
            // Each side of a two-sided widget carries its own label.
            val leftWhwc = WidgetToLockItem(
                id = wwc.widget.id,
                title = labelWithValue,
                isChecked = wwc.widget.isLockedLeft,
                left = true,
                wwc = wwc
            )
            val rightWhwc = WidgetToLockItem(
                id = wwc.widget.id,
                title = labelRight,
                isChecked = wwc.widget.isLockedRight,
                left = false,
                wwc = wwc
            )
            listOf(leftWhwc, rightWhwc)
        } else if (labelWithValue != null) {
            listOf(
                WidgetToLockItem(
                    id = wwc.widget.id,
                    title = labelWithValue,
                    isChecked = wwc.widget.isLocked,
                    null, wwc
                )
            )
        } else {
            listOf()
        }
    }

    private suspend fun syncShortcuts(groupId: Long) {
        // Disables the shortcuts of all component ids of the object with the given id in one call.
        val w = uiRepository.getObjectSnapshot(groupId).await()
        shortcutRepository.disableShortcuts(*w.components.map { it.id }.toLongArray())
    }


    /**
     * item must equal a row currently held in the state, because the page is found with first and
     * the row with indexOf, which throw or yield -1 when it is absent.
     */
    private suspend fun modifyStateList(item: WidgetToLockItem) {
        val state = stateFlow.value
        val currentList = state.widgets
        val page = currentList.first { i -> i.widgetsLabels.any { it.id == item.id } }
        val pageIndex = currentList.indexOf(page)
        val mutableList = page.widgetsLabels.toMutableList()
        val index = mutableList.indexOf(item)
        // The page and the page list are copied, so the new State gets fresh lists instead of
        // changing the old ones.
        mutableList[index] =
            WidgetToLockItem(item.id, item.title, !item.isChecked, item.left, item.wwc)
        val toMutableList = currentList.toMutableList()
        toMutableList[pageIndex] = PageItem(page.label, mutableList)
        stateFlow.update {
            it.copy(widgets = toMutableList)
        }
        // The repository receives !item.isChecked, the value after the flip. Two-sided types route
        // by side: left to syncLogs, right to flushEvents, and a row with left == null writes
        // nothing; every other type goes to clearLogs.
        when (item.wwc.widget.type) {
            WidgetType2.ON_OFF_DOUBLE,
            WidgetType2.SCENE_DOUBLE,
            WidgetType2.CONTACT_SENSOR_DOUBLE -> {
                when (item.left) {
                    true -> {
                        uiRepository.syncLogs(item.id, !item.isChecked)
                    }
                    false -> {
                        uiRepository.flushEvents(item.id, !item.isChecked)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            else -> uiRepository.clearLogs(item.id, !item.isChecked)
        }
    }

    /**
     * Runs on Dispatchers.Default because each read blocks; pages that yield no rows are left out,
     * and page names must be non-null.
     */
    private suspend fun createWidgets(): List<PageItem> = withContext(Dispatchers.Default) {
        val newState = mutableListOf<PageItem>()
        val pages = uiRepository.observeCluObjects(groupId).blockingGet()!!
        pages.forEach { page ->
            val cis = uiRepository.observeObjectAndLeds(page.id)
                .blockingGet()!!
            val labels = cis.mapToItems()
            if (labels.isNotEmpty()) {
                val part = PageItem(page.name!!, labels)
                newState.add(part)
            }
        }
        newState
    }

    /**
     * The state flip happens before any I/O, so the UI changes at once; shortcuts and analytics
     * follow off the main thread.
     */
    fun lockWidget(widgetToLockItem: WidgetToLockItem) {
        viewModelScope.launch {
            modifyStateList(widgetToLockItem)
            pinState.setChanged(true)
            withContext(Dispatchers.Default) {
                syncShortcuts(widgetToLockItem.id)
                val w = uiRepository.observeCluObjects(groupId).awaitSingleOrNull()!!
                // Gathers every page's labels again, as mapToItems does, but keeps all of them
                // instead of at most two.
                val list = mutableListOf<String?>()
                w.forEach { page ->
                    val components = uiRepository.observeObjectAndLeds(page.id)
                        .blockingGet()!!
                    list.addAll(components.flatMap { widget ->
                        val wwc =
                            uiRepository.getObjectSnapshot(widget.widget.id).blockingGet().toRow()
                        val labels = widgetsVisibleDataRepository.getIdsExcluding(
                            wwc, listOf(
                                WidgetType2.HEADER, WidgetType2.VALUE, WidgetType2.VALUE_V2,
                                WidgetType2.VALUE_DOUBLE, WidgetType2.TEXT
                            )
                        )
                        return@flatMap labels
                    })
                }
                // Labels are joined with ';' and cut to 99 characters; a 130-character join is
                // sent as its first 99.
                analyticsRepository.logEvent(WidgetsLockedEvent(
                    list.joinToString(";")
                        .let {
                            if (it.length > 99) {
                                it.take(99)
                            } else {
                                it
                            }
                        }
                ))
            }
        }
    }

    /**
     * Each start reloads the whole list and replaces the current rows.
     */
    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            val widgets = createWidgets()
            getStateFlow().update {
                it.copy(widgets = widgets)
            }
        }
    }

    /**
     * Returns the mutable flow itself, so collectors see every toggle and reload.
     */
    fun getStateFlow(

    ): MutableStateFlow<State> {
        return stateFlow
    }
}
