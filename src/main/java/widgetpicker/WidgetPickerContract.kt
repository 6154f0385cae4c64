package widgetpicker

import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import app.ui2.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * What [WidgetPickerContent] shows and calls: the widget picker and the scene picker both offer
 * a list of items to toggle, closed with or without saving the selection.
 */
interface WidgetPickerViewModel : DefaultLifecycleObserver {
    @get:StringRes
    val titleResId: Int
    val uiState: StateFlow<List<WidgetPickerScreenItem>>
    val events: Flow<UiText>

    fun onWidgetClick(id: Long)

    fun onCloseClicked()

    fun onSaveClicked()
}
