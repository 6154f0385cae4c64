/*
 * Holds the list of selectable theme colors and writes the chosen one back into the shared session
 * state. provideFactory wraps the assisted factory so ViewModelProvider can build the model with a
 * given pageId. onCreate loads the colors from ColorRepository on a background coroutine and marks
 * the one matching the home theme. selectColor moves the selection mark, maps the id to a
 * ThemeColor, replaces home with a copy carrying that theme, and then navigates back.
 */
package app.colorpicker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.colorpicker.ColorPickerViewModel.ColorItem
import app.dalnora.SessionState
import app.model.ThemeColor
import app.navigation.Navigator
import app.ui2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ColorRepository

class InterfaceColorPickerViewModel
    @AssistedInject
    constructor(
        private val colorRepository: ColorRepository,
        private val customizationState: SessionState,
        private val navigator: Navigator,
        @Assisted private var pageId: Long,
    ) : BaseViewModel() {
        // Starts with an empty color list until the load in onCreate finishes.
        private val state = MutableStateFlow(State())

        @dagger.assisted.AssistedFactory
        interface AssistedFactory {
            fun create(pageId: Long): InterfaceColorPickerViewModel
        }

        companion object {
            fun provideFactory(
                assistedFactory: AssistedFactory,
                pageId: Long,
            ): ViewModelProvider.Factory =
                object : ViewModelProvider.Factory {
                    // Whatever modelClass is asked for, an InterfaceColorPickerViewModel is
                    // returned, so the cast is unchecked.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(pageId) as T
                }
        }

        override fun onCreate(owner: LifecycleOwner) {
            viewModelScope.launch(Dispatchers.Default) {
                val home = customizationState.home
                // This is null when home or any link in the chain is null, and then no item is
                // marked selected.
                val selectedColorId = home?.interfaceAppearance?.theme?.colorResId
                val colors =
                    colorRepository.getColors().map { colorId ->
                        ColorItem(
                            id = colorId,
                            selected = selectedColorId?.let { it == colorId } ?: false,
                        )
                    }
                state.update { it.copy(colors = colors) }
            }
        }

        fun getState(): MutableStateFlow<State> = state

        fun navigateBack() {
            viewModelScope.launch {
                navigator.navigateBack()
            }
        }

        fun selectColor(colorItem: ColorItem) {
            viewModelScope.launch(Dispatchers.Default) {
                // Every item whose id equals colorItem.id is marked selected and all others are
                // cleared. An id that is not in the list clears them all.
                val updatedList =
                    state.value.colors.map { item ->
                        item.copy(selected = item.id == colorItem.id)
                    }
                state.update { it.copy(colors = updatedList) }
                // If no ThemeColor has this colorResId, the list still shows the new selection,
                // but the session and navigation are left unchanged.
                val themeColor = ThemeColor.entries.find { it.colorResId == colorItem.id }
                if (themeColor != null) {
                    // A null home stays null, and navigateBack still runs.
                    customizationState.home =
                        customizationState.home?.let {
                            it.copy(
                                interfaceAppearance =
                                    it.interfaceAppearance.copy(
                                        theme = themeColor,
                                    ),
                            )
                        }
                    navigator.navigateBack()
                }
            }
        }

        data class State(
            val colors: List<ColorItem> = emptyList(),
        )
    }
