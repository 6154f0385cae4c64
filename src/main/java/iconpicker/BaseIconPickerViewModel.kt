/*
 * Keeps the icon picker's grid state in a mutable flow and sends back clicks to the navigator.
 * Subclasses fill the icon list and decide what a tap on an icon does.
 */
package iconpicker

import androidx.lifecycle.viewModelScope
import app.navigation.Navigator
import app.ui2.BaseViewModel
import app.ui2.GridItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

abstract class BaseIconPickerViewModel(
    private val navigator: Navigator,
    ) : BaseViewModel() {

    val state = MutableStateFlow(State())

    data class State(
        val icons: List<IconItem> = listOf()
    )

    abstract fun onIconClick(iconItem: IconItem)

    data class IconItem(
        override val id: String,
        val fontIconUnicode: String,
        val selected: Boolean
    ) : GridItem

    fun onBackClicked(){
        // The navigation call runs as a coroutine in the model's own scope, not on the caller's
        // stack.
        viewModelScope.launch {
            navigator.navigateBack()
        }
    }

}
