/*
 * Runs navigation from a ViewModel, with each action launched in viewModelScope. Applying clears
 * the shared session state and then navigates back.
 */
package app.customization

import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.ui2.BaseViewModel
import kotlinx.coroutines.launch

class CustomizationViewModel(
    private val customizationState: SessionState,
    private val navigator: Navigator,
) : BaseViewModel() {

    fun openCustomization() {
        viewModelScope.launch {
            navigator.navigate()
        }
    }

    fun applyCustomization() {
        viewModelScope.launch {
            // The state is reset before the back navigation is requested, inside the same
            // coroutine.
            customizationState.reset()
            navigator.navigate(destination = NavigationDestination.Back)
        }
    }
}
