/*
 * Exposes a public MutableStateFlow that switches to enabled after verifyPin finds the current
 * object name valid. A null name or a failed validation leaves it at the default, which is
 * disabled.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dalnora.PinRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ui2.ObjectRepository

class PinViewModel(
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository
) : ViewModel() {

    class PinState(val enabled: Boolean = false)

    val state = MutableStateFlow(PinState())

    fun verifyPin() {
        viewModelScope.launch {
            val pinId = uiRepository.getObjectName() ?: return@launch
            if (pinRepository.validatePin(pinId)) {
                // Emits only on success, so nothing resets the state to disabled here.
                state.emit(PinState(true))
            }
        }
    }

}
