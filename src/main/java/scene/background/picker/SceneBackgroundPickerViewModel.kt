/*
 * Holds the background choices for one scene widget and writes the chosen one back into the shared
 * session devices. On lifecycle create it reads the widget's current background name and builds
 * the list with the matching entry marked. A click marks the new selection, puts a copy of the
 * widget with the new background name into the device list, then navigates back. The companion
 * factory hands the assisted sceneId to the view model provider.
 */
package scene.background.picker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.model.ThemeColor
import app.model.WidgetBackground
import app.navigation.Navigator
import app.scene.SceneBackgrounds
import app.ui2.BaseViewModel
import app.ui2.GridItem
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SceneBackgroundPickerViewModel @AssistedInject constructor(
  private val customizationState: SessionState,
  private val sceneBackgroundResolver: SceneBackgrounds,
  private val navigator: Navigator,
  @Assisted private var sceneId: Long,
) :
  BaseViewModel() {
  /**
   * Single source of UI state that the screen collects; changes go through update, so concurrent
   * writes from the IO coroutines are not lost.
   */
  val state = MutableStateFlow(State())

  @dagger.assisted.AssistedFactory
  interface AssistedFactory {
    fun create(sceneId: Long): SceneBackgroundPickerViewModel
  }

  override fun onCreate(owner: LifecycleOwner) {
    viewModelScope.launch(context = Dispatchers.IO) {
      // A missing device list, widget or background all yield an empty name through orEmpty.
      val currentBackground =
        customizationState.devices?.find { it.widget.id == sceneId }?.widget?.background?.name.orEmpty()
      // An entry is marked when its name equals the current one; with names X and Y and current Y,
      // only Y is selected.
      state.update {
        it.copy(
          backgrounds =
            sceneBackgroundResolver.getBackgrounds().map { (name, background) ->
              BackgroundItem(
                name = name,
                resId = background.resId,
                isSelected = name == currentBackground,
              )
            }
        )
      }
    }
  }

  fun onBackClicked() {
    viewModelScope.launch { navigator.navigateBack() }
  }

  fun onBackgroundClick(item: BackgroundItem) {
    viewModelScope.launch(context = Dispatchers.IO) {
      // Re-marks the list before saving, matching by id, which is the name: clicking B among A, B,
      // C gives false, true, false.
      state.update {
        it.copy(
          backgrounds =
            it.backgrounds.map { background ->
              background.copy(isSelected = background.id == item.id)
            }
        )
      }

      val currentWidgetContent = customizationState.devices?.find { it.widget.id == sceneId }
      if (currentWidgetContent != null) {
        // The whole list is reassigned rather than edited in place, with only the entry for
        // sceneId replaced.
        customizationState.devices =
          customizationState.devices
            ?.toMutableList()
            ?.apply {
              // The widget's colour is kept and only the name changes; with no previous background
              // the colour becomes ThemeColor.VELRETEC.
              this[this.indexOfFirst { it.widget.id == sceneId }] =
                currentWidgetContent.copy(
                  widget =
                    currentWidgetContent.widget.copy(
                      background =
                        WidgetBackground(
                          name = item.name,
                          color = currentWidgetContent.widget.background?.color
                            ?: ThemeColor.VELRETEC,
                        )
                    )
                )
            }
      }
      
      // Runs even when no widget matched, so the screen closes without saving anything.
      navigator.navigateBack()
    }
  }

  @Suppress("UNCHECKED_CAST")
  companion object {
    fun provideFactory(assistedFactory: AssistedFactory, sceneId: Long): ViewModelProvider.Factory {
      return SceneBackgroundPickerViewModelFactory(assistedFactory, sceneId)
    }

    private class SceneBackgroundPickerViewModelFactory(
      private val assistedFactory: AssistedFactory,
      private val sceneId: Long,
    ) : ViewModelProvider.Factory {
      /**
       * Ignores modelClass and returns the assisted instance cast to T.
       */
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return assistedFactory.create(sceneId) as T
      }
    }
  }

  data class State(val backgrounds: List<BackgroundItem> = listOf())

  data class BackgroundItem(val name: String, val resId: Int, val isSelected: Boolean) : GridItem {
    override val id: String
      get() = name
  }
}
