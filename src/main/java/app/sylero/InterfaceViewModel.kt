package app.sylero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.ServerType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ps.z0_2
import ui2.ObjectRepository

class InterfaceViewModel(private val uiRepository: ObjectRepository) : ViewModel() {

    data class State(
        val interfaceType: ServerType? = null
    ) {
        fun withInterfaceType(type: ServerType?): State {
            return copy(interfaceType = type)
        }
    }
    private val interfaceState: MutableStateFlow<State> = MutableStateFlow(State())
    /**
     * Read-only view of the state; only this view model writes it.
     */
    val state: StateFlow<State> = interfaceState

    fun fetchInterfaceType(id: Long) = uiRepository.getObjectSnapshot(id).t(gr.a_2.b())

    fun updateInterfaceType() {
        viewModelScope.launch(z0_2.b()) {
            val serverType = uiRepository.getServerType()
            // update only replaces interfaceType on the current state, so any other fields keep
            // their values.
            interfaceState.update {
                it.withInterfaceType(serverType)
            }
        }
    }
}
