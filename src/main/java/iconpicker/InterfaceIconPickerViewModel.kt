package iconpicker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import iconpicker.BaseIconPickerViewModel.IconItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the interface icon picker screen.
 * Loads available icons and handles icon selection.
 * Icon count is determined dynamically from the available unicode mappings.
 *
 * Logic flow:
 * 1. observeIcons()
 *    → loads icons from the font icon resolver
 *    → marks the icon of the current interface appearance as selected
 *
 * 2. onIconClick(icon)
 *    → Deselect all icons
 *    → Select clicked icon
 *    → Update interface appearance icon in SessionState
 *    → Navigate back
 */
class InterfaceIconPickerViewModel(
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    private val createdAt: Long,
) : BaseIconPickerViewModel(navigator) {

    /**
     * Assisted factory for creating [InterfaceIconPickerViewModel] with [createdAt] parameter.
     */
    interface InterfaceAssistedFactory {
        /**
         * Creates a new [InterfaceIconPickerViewModel] with the given [createdAt].
         * @param createdAt The value passed to the created ViewModel.
         * @return A new instance of [InterfaceIconPickerViewModel].
         */
        fun createInterfaceIconPicker(createdAt: Long): InterfaceIconPickerViewModel
    }

    /**
     * provideFactory lets the caller pass createdAt at runtime, which the injected dependencies
     * cannot supply.
     */
    companion object {
        /**
         * Creates a [ViewModelProvider.Factory] that uses the given [assistedFactory]
         * to create [InterfaceIconPickerViewModel] instances with the given [createdAt].
         * @param assistedFactory The assisted factory for the ViewModel.
         * @param createdAt The value passed to the created ViewModel.
         * @return A ViewModelProvider.Factory instance.
         */
        fun provideFactory(
            assistedFactory: InterfaceAssistedFactory,
            createdAt: Long
        ): ViewModelProvider.Factory = InterfaceIconPickerFactory(assistedFactory, createdAt)

        /**
         * Factory for creating [InterfaceIconPickerViewModel] instances with [createdAt] parameter.
         */
        private class InterfaceIconPickerFactory(
            private val assistedFactory: InterfaceAssistedFactory,
            private val createdAt: Long
        ) : ViewModelProvider.Factory {
            /**
             * Creates a new instance of the given [modelClass] using the assisted factory.
             * @param modelClass The class of the ViewModel to create.
             * @return A new instance of the ViewModel.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is not consulted and the cast is unchecked, so this holds only when
                // InterfaceIconPickerViewModel or a supertype of it is requested.
                return assistedFactory.createInterfaceIconPicker(createdAt) as T
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Runs on Dispatchers.Default so mapping the icon set stays off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            // Read once when loading starts; if home is null, current is null and no icon is
            // marked selected.
            val current = customizationState.home?.interfaceAppearance?.icon

            val icons = fontIconUnicodeResolver.iconSets.map { (id, iconItem) ->
                IconItem(
                    id = id,
                    fontIconUnicode = iconItem.unicode,
                    selected = id == current
                )
            }

            // The icon list is replaced whole; copy keeps every other state field.
            state.update { state -> state.copy(icons = icons) }
        }
    }

    override fun onIconClick(iconItem: IconItem) {
        viewModelScope.launch(Dispatchers.Default) {
            // Built from the list currently in state, so the selection is rebuilt from whatever
            // observeIcons last published.
            val newIcons = state.value.icons.map { item ->
                item.copy(selected = false)
            }.toMutableList().apply {
                // The clicked item replaces the entry with its id, so only one item is selected
                // when ids are unique.
                val index = indexOfFirst { item -> iconItem.id == item.id }
                set(index, iconItem.copy(selected = true))
            }

            // The new selection is published before SessionState changes and the screen is left.
            state.update { state -> state.copy(icons = newIcons) }

            // Update interface appearance icon
            customizationState.home = customizationState.home?.let { home ->
                home.copy(
                    interfaceAppearance = home.interfaceAppearance.copy(icon = iconItem.id)
                )
            }

            // Runs after the write, so the previous screen sees the new icon; it also runs when
            // home was null and nothing was stored.
            navigator.navigateBack()
        }
    }

}
