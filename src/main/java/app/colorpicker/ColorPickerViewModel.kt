/*
 * Holds the picker's colour list and writes a chosen colour back into the shared session devices.
 * onStart fills state from the repository and marks the colour already set on the device whose
 * widget id equals selectedColorId. selectColor moves the selection, stores the matching
 * ThemeColor as that widget's background colour and navigates back. Both run on
 * Dispatchers.Default and share state and customizationState.devices, and selectColor rebuilds the
 * selection from whatever onStart last put in state.
 */
package app.colorpicker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.model.ThemeColor
import app.model.WidgetBackground
import app.navigation.Navigator
import app.ui2.BaseViewModel
import app.ui2.GridItem
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ColorRepository

class ColorPickerViewModel
@AssistedInject
constructor(
    private val colorRepository: ColorRepository,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    @Assisted private var selectedColorId: Long,
) : BaseViewModel() {

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(selectedColorId: Long): ColorPickerViewModel
    }

    companion object {
        /**
         * Ignores modelClass and always builds the view model through the assisted factory with
         * the given id, so the unchecked cast holds only when ColorPickerViewModel is requested.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            selectedColorId: Long
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(selectedColorId) as T
                }
            }
        }
    }

    data class ColorItem(override val id: Int, val selected: Boolean) : GridItem

    data class State(
        val colors: List<ColorItem> = emptyList()
    )

    val state = MutableStateFlow(State())

    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            // A null at any step (no devices, no matching widget or no background) leaves
            // currentColor null, and then no item is selected.
            val currentColor = customizationState.devices
                ?.find { it.widget.id == selectedColorId }
                ?.widget
                ?.background
                ?.color
                ?.colorResId

            // Example: currentColor 5 and repository colours 3 and 5 give the items (3, false) and
            // (5, true).
            val colors = colorRepository.getColors().map { colorResId ->
                ColorItem(
                    id = colorResId.toInt(),
                    selected = currentColor?.let { current -> current == colorResId.toInt() } ?: false
                )
            }
            state.update { it.copy(colors = colors) }
        }
    }

    fun goBack() {
        viewModelScope.launch {
            navigator.goBack()
        }
    }

    fun selectColor(colorItem: ColorItem) {
        viewModelScope.launch(Dispatchers.Default) {
            val colors = state.value.colors.map {
                it.copy(
                    selected = it.id == colorItem.id
                )
            }
            state.update { it.copy(colors = colors) }
            // If no ThemeColor has this id, the coroutine ends here after the selection has
            // changed, without saving or going back.
            val allColors = ThemeColor.entries.firstOrNull {
                it.colorResId == colorItem.id
            } ?: return@launch

            val allDevices = customizationState.devices
            val difference = allDevices?.find {
                it.widget.id == selectedColorId
            }

            if (difference != null) {
                // Keeps the background's existing name, or an empty name when the widget had none,
                // and swaps only its colour.
                val backgroundName = difference.widget.background?.name ?: ""
                val background = WidgetBackground(
                    name = backgroundName,
                    color = allColors,
                )
                val widget = difference.widget.copy(background = background)
                val updatedDiff = difference.copy(widget = widget)
                // Replaces the device in a copied list and assigns the copy back, so devices
                // receives a new list.
                val mutableAllDevices = customizationState.devices?.toMutableList()
                if (mutableAllDevices != null) {
                    val index = mutableAllDevices.indexOfFirst { it.widget.id == selectedColorId }
                    mutableAllDevices[index] = updatedDiff
                }

                customizationState.devices = mutableAllDevices
            }
            navigator.goBack()
        }
    }
}
