/*
 * Holds the current interface's server type in a StateFlow and offers a snapshot stream for an
 * object id. updateInterfaceType reads the type on the IO dispatcher and writes it into the state
 * as a copy. fetchInterfaceType sets only the subscription scheduler, so the caller decides where
 * results are observed.
 */
package app.sylero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.ServerType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import ui2.ObjectRepository

class InterfaceViewModel(private val uiRepository: ObjectRepository) : ViewModel() {

    data class State(
        val interfaceType: ServerType? = null
    ) {
        fun withInterfaceType(type: ServerType?): State {
            return copy(interfaceType = type)
        }
    }
    /**
     * Kept private and mutable, and exposed below only as a read-only StateFlow.
     */
    private val interfaceState: MutableStateFlow<State> = MutableStateFlow(State())
    val state: StateFlow<State> = interfaceState

    fun fetchInterfaceType(id: Long) = uiRepository.getObjectSnapshot(id).subscribeOn(Schedulers.io())

    fun updateInterfaceType() {
        viewModelScope.launch(Dispatchers.IO) {
            val serverType = uiRepository.getInterfaceType()
            // update retries the lambda if another writer changes the value at the same time; a
            // null type clears the field.
            interfaceState.update {
                it.withInterfaceType(serverType)
            }
        }
    }
}
