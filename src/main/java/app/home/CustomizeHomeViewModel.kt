/*
 * Backs a screen where the user reorders two favourite lists for one item and opens pickers or
 * editors for them. loadItems fetches both lists once from WidgetSync, keeps the first result as a
 * baseline, seeds the shared SessionState with it when that is empty, and maps each entry into a
 * FavouriteItem for the UI state. The move methods reorder the UI list and the matching session
 * list, renumber the session entries, then compare session against baseline and store the result
 * in SessionState.isConnected. applyChanges copies that flag into the state and reloads; onCleared
 * drops the baseline and resets the session.
 */
package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.EditSceneRoute
import app.editor.nav.EditWidgetRoute
import app.editor.nav.ScenePickerRoute
import app.editor.nav.WidgetPickerRoute
import app.dalnora.SessionState
import app.dalnora.WidgetMapper
import app.model.WidgetContent
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.picker.PickerItemIconData
import app.resources.UnicodeIconManager
import app.resources.ResourcesRepository
import app.ui2.BaseViewModel
import app.widget.sync.WidgetSync
import com.velretec.mygrenton.R
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull

class CustomizeHomeViewModel
@AssistedInject
constructor(
  private val uiRepository: ObjectRepository,
  private val favouritesRepository: WidgetSync,
  private val fontIconUnicodeResolver: UnicodeIconManager,
  private val widgetsVisibleDataRepository: WidgetMapper,
  private val resourcesRepository: ResourcesRepository,
  private val customizationState: SessionState,
  private val navigator: Navigator,
  @Assisted private val itemId: Long,
) : BaseViewModel() {

  // Change-detection baselines, set only on the first loadItems call, kept through later reloads
  // and cleared in onCleared.
  private var initialScenes: List<WidgetContent>? = null
  private var initialWidgets: List<WidgetContent>? = null

  // showBottomSheetInitScreen is set by the sheet and picker methods below and is not cleared
  // here; areChanges changes only in applyChanges.
  data class State(
    val scenes: List<FavouriteItem> = emptyList(),
    val widgets: List<FavouriteItem> = emptyList(),
    val showBottomSheetInitScreen: NavigationDestination? = null,
    val areChanges: Boolean = false,
  )

  val state: MutableStateFlow<State> = MutableStateFlow(State())

  // Reads the item once from the repository stream; the theme's resource id becomes the default
  // colour for entries that set no background.
  private suspend fun loadTitleResId(): Int {
    return uiRepository.observeObject(itemId).awaitSingleOrNull()!!.interfaceAppearance.theme.resId
  }

  private suspend fun loadItems() {
    // first() takes only the current emission; a null list is treated as empty. The favourite
    // scenes (observeLatestWidgets) fill the first lists below, as the session's notifications hold
    // them for the scene picker; the other favourites fill the second.
    val widgetsServer = favouritesRepository.observeLatestWidgets(itemId).first() ?: emptyList()
    val scenesServer = favouritesRepository.observeAllWidgets(itemId).first() ?: emptyList()

    // the first loaded lists are kept as the baseline for change detection
    if (this.initialScenes == null) this.initialScenes = widgetsServer
    if (this.initialWidgets == null) this.initialWidgets = scenesServer
    val titleBackgroundColorResId = loadTitleResId()

    val storedScenes = customizationState.notifications
    val storedWidgets = customizationState.thermostats
    // Once the session holds a list, later loads such as the one in applyChanges show the session
    // order instead of the server order, so local reorders survive a reload.
    val widgets = storedScenes ?: widgetsServer
    val scenes = storedWidgets ?: scenesServer
    // Only an empty session is seeded, so a reload never overwrites edits already held in
    // SessionState.
    if (storedScenes == null) {
      customizationState.users = widgetsServer
      customizationState.notifications = widgetsServer
    }
    if (storedWidgets == null) {
      customizationState.cameras = scenesServer
      customizationState.thermostats = scenesServer
    }
    this.state.update {
      it.copy(
        scenes = widgets.mapNotNull { w -> w.toFavouriteItem(titleBackgroundColorResId, true) },
        widgets = scenes.mapNotNull { w -> w.toFavouriteItem(titleBackgroundColorResId, false) },
      )
    }
  }

  // Returns null, which drops the entry from the lists, unless the mapper yields exactly one or
  // two sub-texts; with two, such as Kitchen and Lamp, the name is "Kitchen • Lamp".
  private fun WidgetContent.toFavouriteItem(
    titleBackgroundResId: Int,
    forScene: Boolean,
  ): FavouriteItem? {
    val subTexts = widgetsVisibleDataRepository.getIdsExcluding(this, emptyList())
    val iconSubText =
      when (subTexts.size) {
        1 ->
          subTexts.first()
        2 ->
          subTexts.first() +
            " • " +
            subTexts[1]
        else -> null
      }
    val iconIds = widgetsVisibleDataRepository.getIds(this).map { fontIconUnicodeResolver.getIcon(it) }

    val sceneId = widgetsVisibleDataRepository.findScene(this)
    // The widget's own background colour wins over the item theme, and the chosen colour selects
    // the theme used for the icon colours.
    var colorId = titleBackgroundResId
    widget.background?.color?.let { colorId = it.resId }
    var theme = resourcesRepository.getTheme(colorId)!!

    val icons: List<PickerItemIconData>
    // An entry with no icons but a scene gets one fallback glyph coloured by the scene's theme;
    // with neither, the icon list stays empty.
    if (iconIds.isEmpty() && sceneId != null) {
      theme = resourcesRepository.getTheme(sceneId.resId)!!
      // fallback glyph when the item has no icons of its own
      icons =
        listOf(
          PickerItemIconData(
            "\ued41",
            resourcesRepository.getColor(R.attr.colorPrimary, theme),
            resourcesRepository.getColor(R.attr.colorPrimaryBackground, theme),
          )
        )
    } else {
      icons =
        iconIds.map {
          PickerItemIconData(
            it,
            resourcesRepository.getColor(R.attr.colorPrimary, theme),
            resourcesRepository.getColor(R.attr.colorPrimaryBackground, theme),
          )
        }
    }

    return iconSubText?.let {
      FavouriteItem(
        id = this@toFavouriteItem.widget.id,
        name = it,
        icons = icons,
        isScene = forScene,
      )
    }
  }

  // Compares only the widget part of each entry, so the renumbering done by the move methods
  // counts as a change; two null lists compare equal. isConnected becomes true when either list
  // differs from its baseline.
  private fun updateChangedFlag() {
    val scenesServer = initialScenes?.map { it.widget }
    val scenesClient = customizationState.notifications?.map { it.widget }
    val scenesFlag = scenesClient == scenesServer
    val widgetsServer = initialWidgets?.map { it.widget }
    val widgetsClient = customizationState.thermostats?.map { it.widget }
    val widgetsFlag = widgetsClient == widgetsServer

    customizationState.isConnected = !scenesFlag || !widgetsFlag
  }

  // With the session reset, the next loadItems finds no stored lists and seeds again from the
  // server.
  override fun onCleared() {
    initialScenes = null
    initialWidgets = null
    customizationState.reset()
  }

  fun onBackClick() {
    viewModelScope.launch { navigator.navigate(NavigationDestination.Back) }
  }

  fun applyChanges() {
    viewModelScope.launch(Dispatchers.Main) {
      // The flag is copied before the reload; by then the session lists are seeded, so loadItems
      // rebuilds the UI from them.
      state.update { it.copy(areChanges = customizationState.isConnected) }
      loadItems()
    }
  }

  fun showItemSheet(item: FavouriteItem) {
    val destination =
      if (item.isScene) EditSceneRoute.create(item.id) else EditWidgetRoute.create(item.id)
    state.update { it.copy(showBottomSheetInitScreen = destination) }
  }

  fun moveScene(fromIndex: Int, toIndex: Int) {
    // keep the latest state during user reordering session
    val scenes = state.value.scenes.toMutableList()
    // Ids are read before the move because the session list can hold entries dropped by
    // toFavouriteItem, so its indices can differ from the UI ones.
    val fromId = scenes[fromIndex].id
    val toId = scenes[toIndex].id
    scenes.add(toIndex, scenes.removeAt(fromIndex))
    state.update { it.copy(scenes = scenes) }

    // update customization flow by the changes
    val widgets = customizationState.notifications
    if (widgets != null) {
      val x = widgets.toMutableList()
      // The target index is taken before removal. Example: session [A, X, B] with X hidden, UI [A,
      // B]; moving 0 to 1 gives UI [B, A], sessionTo is 2, and the session becomes [X, B, A]. Both
      // ids must be present in the session list.
      val sessionTo = x.indexOfFirst { it.widget.id == toId }
      x.add(sessionTo, x.removeAt(x.indexOfFirst { it.widget.id == fromId }))
      // Every entry's number is rewritten to its position, 0 to size minus 1.
      customizationState.notifications = x.mapIndexed { i, u -> u.copy(widget = u.widget.copy(number = i)) }
    }

    // detect changes
    updateChangedFlag()
  }

  fun showSceneEditor() {
    state.update { it.copy(showBottomSheetInitScreen = ScenePickerRoute.create(itemId)) }
  }

  fun showWidgetEditor() {
    state.update { it.copy(showBottomSheetInitScreen = WidgetPickerRoute.create(itemId)) }
  }

  fun moveWidget(fromIndex: Int, toIndex: Int) {
    // Same steps as moveScene, applied to the second list and its thermostats session copy.
    val widgets = state.value.widgets.toMutableList()
    val fromId = widgets[fromIndex].id
    val toId = widgets[toIndex].id
    widgets.add(toIndex, widgets.removeAt(fromIndex))
    state.update { it.copy(widgets = widgets) }

    // update customization flow by the changes
    val scenes = customizationState.thermostats
    if (scenes != null) {
      val x = scenes.toMutableList()
      val sessionTo = x.indexOfFirst { it.widget.id == toId }
      x.add(sessionTo, x.removeAt(x.indexOfFirst { it.widget.id == fromId }))
      customizationState.thermostats = x.mapIndexed { i, u -> u.copy(widget = u.widget.copy(number = i)) }
    }
    updateChangedFlag()
  }

  data class FavouriteItem(
    val id: Long,
    val name: String,
    val icons: List<PickerItemIconData>,
    val isScene: Boolean,
  )

  @AssistedFactory
  interface Factory {
    fun create(itemId: Long): CustomizeHomeViewModel
  }

  companion object {
    /**
     * The returned factory ignores modelClass and always builds the view model for this itemId,
     * with an unchecked cast to T.
     */
    fun provideFactory(assistedFactory: Factory, itemId: Long): ViewModelProvider.Factory {

      return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
          return assistedFactory.create(itemId) as T
        }
      }
    }
  }
}
