/*
 * Holds a pin check state that becomes enabled once the current object name passes validatePin.
 * checkPin runs in viewModelScope; a null name or a failed check emits nothing, so the state stays
 * disabled.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dalnora.PinRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ui2.ObjectRepository

class PinCheckViewModel(
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository
) : ViewModel() {

    class PinCheckState(val enabled: Boolean = false)

    private val state = MutableStateFlow(PinCheckState())

    fun getState() = state

    fun checkPin() {
        viewModelScope.launch {
            // A null object name ends the coroutine without validating.
            val pinId = uiRepository.getObjectName() ?: return@launch
            if (pinRepository.validatePin(pinId)) {
                state.emit(PinCheckState(true))
            }
        }
    }

}
