package iconpicker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.dalnora.WidgetMapper
import app.model.WidgetContent
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import iconpicker.BaseIconPickerViewModel.IconItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the widget icon picker screen.
 * Loads available icons and handles icon selection.
 * Icon count is determined dynamically from the available unicode mappings.
 *
 * Logic flow:
 * 1. observeIcons()
 *    → finds the widget with [targetWidgetId] in SessionState
 *    → marks the icon at [slotIndex] of that widget as selected
 *
 * 2. onIconClick(icon)
 *    → Deselect all icons
 *    → Select clicked icon
 *    → Update widget icon in SessionState
 *    → Navigate back
 */
class WidgetIconPickerViewModel(
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState: SessionState,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val navigator: Navigator,
    private val targetWidgetId: Long,
    private val slotIndex: Int,
) : BaseIconPickerViewModel(navigator) {

    /**
     * Assisted factory for creating [WidgetIconPickerViewModel] with [targetWidgetId] and [slotIndex] parameters.
     */
    interface WidgetAssistedFactory {
        /**
         * Creates a new [WidgetIconPickerViewModel].
         * @param targetWidgetId The ID of the widget to edit.
         * @param slotIndex The 0-based index of the icon slot to edit.
         * @return A new instance of [WidgetIconPickerViewModel].
         */
        fun createWidgetIconPicker(targetWidgetId: Long, slotIndex: Int): WidgetIconPickerViewModel
    }

    /**
     * provideFactory binds targetWidgetId and slotIndex at runtime, which injection alone cannot
     * provide.
     */
    companion object {
        /**
         * Creates a [ViewModelProvider.Factory] that uses the given [assistedFactory]
         * to create [WidgetIconPickerViewModel] instances with the given [targetWidgetId] and [slotIndex].
         * @param assistedFactory The assisted factory for the ViewModel.
         * @param targetWidgetId The ID of the widget to edit.
         * @param slotIndex The 0-based index of the icon slot to edit.
         * @return A ViewModelProvider.Factory instance.
         */
        fun provideFactory(
            assistedFactory: WidgetAssistedFactory,
            targetWidgetId: Long,
            slotIndex: Int
        ): ViewModelProvider.Factory = WidgetIconPickerFactory(assistedFactory, targetWidgetId, slotIndex)

        /**
         * Factory for creating [WidgetIconPickerViewModel] instances with [targetWidgetId] and [slotIndex] parameters.
         */
        private class WidgetIconPickerFactory(
            private val assistedFactory: WidgetAssistedFactory,
            private val targetWidgetId: Long,
            private val slotIndex: Int
        ) : ViewModelProvider.Factory {
            /**
             * Creates a new instance of the given [modelClass] using the assisted factory.
             * @param modelClass The class of the ViewModel to create.
             * @return A new instance of the ViewModel.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored and the cast is unchecked; this is valid only when
                // WidgetIconPickerViewModel or a supertype is requested.
                return assistedFactory.createWidgetIconPicker(targetWidgetId, slotIndex) as T
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            // Takes the first widget whose id matches; with no match or null devices, nothing is
            // selected.
            val home: WidgetContent? = customizationState.devices?.firstOrNull { it.widget.id == targetWidgetId }
            
            // Current icon ID at slotIndex, or null if the slot does not exist
            val currentIconId: String? = home?.let {
                // getOrNull turns an out-of-range slot into null instead of throwing: with two
                // ids, slotIndex 2 selects nothing.
                widgetsVisibleDataRepository.getIds(it).getOrNull(slotIndex)
            }

            // An icon is selected only when its id equals the id currently in the slot.
            val icons = fontIconUnicodeResolver.iconSets.map { (id, iconItem) ->
                IconItem(
                    id = id,
                    fontIconUnicode = iconItem.unicode,
                    selected = id == currentIconId
                )
            }

            state.update { state -> state.copy(icons = icons) }
        }
    }

    override fun onIconClick(iconItem: IconItem) {
        viewModelScope.launch(Dispatchers.Default) {
            val newIcons = state.value.icons.map { item ->
                item.copy(selected = false)
            }.toMutableList().apply {
                val index = indexOfFirst { item -> iconItem.id == item.id }
                set(index, iconItem.copy(selected = true))
            }

            state.update { state -> state.copy(icons = newIcons) }

            // Looked up again here so the edit applies to the devices list as it is now, not as it
            // was when icons loaded.
            val home: WidgetContent? = customizationState.devices?.firstOrNull { it.widget.id == targetWidgetId }
            
            // With no matching widget, SessionState is left untouched and the screen is still
            // left.
            if (home != null) {
                // Ids come in slot order, matching how slotIndex is read in observeIcons.
                var icons = widgetsVisibleDataRepository.getIds(home).toMutableList()
                
                // Replace the icon at slotIndex if that slot exists
                if (slotIndex < icons.size) {
                    // A slot past the end leaves the ids unchanged, yet the widget is still
                    // rebuilt and stored below.
                    icons[slotIndex] = iconItem.id
                }

                // Create updated home with new icons
                val updatedHome = widgetsVisibleDataRepository.withIcons(home, icons)
                
                // Update devices list
                val updatedDevices = customizationState.devices?.toMutableList()
                if (updatedDevices != null) {
                    // Uses the same predicate as the lookup above, so the first matching widget is
                    // replaced in place and list order is kept.
                    val devicesIndex = updatedDevices.indexOfFirst { it.widget.id == targetWidgetId }
                    updatedDevices[devicesIndex] = updatedHome
                }
                
                // A new list is assigned; the previous list object is not modified.
                customizationState.devices = updatedDevices
            }

            // Leaves after storing, so the previous screen reads the updated widget.
            navigator.navigateBack()
        }
    }

}
