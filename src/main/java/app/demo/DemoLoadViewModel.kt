/*
 * Runs the demo interface reset and reports how it went through one-shot events that the screen
 * collects. loadDemo sets isLoadingDemo while ResetInterfaceUseCase.reset runs. On success it
 * sends OpenBririBex, and on failure it logs the error and sends ShowDemoLoadError. openBririBex
 * is a separate call that navigates to the BririBex destination.
 */
package app.demo

import androidx.lifecycle.viewModelScope
import logging.Logger
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.scenes.ResetInterfaceUseCase
import app.ui2.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class DemoLoadViewModel(
    private val navigator: Navigator,
    private val loadDemoInterface: ResetInterfaceUseCase
) : BaseViewModel() {

    val state: MutableStateFlow<State> = MutableStateFlow(State())
    /**
     * BUFFERED capacity lets send return without waiting for a collector until the buffer fills,
     * so events raised while no one collects are held.
     */
    private val events: Channel<DemoLoadEvent> = Channel(Channel.BUFFERED)
    /**
     * receiveAsFlow gives each event to only one collector, so several collectors split the events
     * between them.
     */
    val eventFlow: Flow<DemoLoadEvent> = events.receiveAsFlow()

    fun loadDemo() {
        // Ignores repeat calls while a load is in progress.
        if (state.value.isLoadingDemo) return
        viewModelScope.launch {
            state.update { it.copy(isLoadingDemo = true) }
            try {
                loadDemoInterface.reset()
                // The screen gets an event rather than navigating here, so it can call
                // openBririBex itself.
                events.send(DemoLoadEvent.OpenBririBex)
            } catch (err: CancellationException) {
                // Cancellation must propagate, not be reported as a load error
                throw err
            } catch (err: Throwable) {
                Logger.error(err)
                events.send(DemoLoadEvent.ShowDemoLoadError)
            } finally {
                // Runs after success, error and cancellation, so isLoadingDemo never stays true.
                state.update { it.copy(isLoadingDemo = false) }
            }
        }
    }

    fun openBririBex() {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.BririBex)
        }
    }

    data class State(
        val isLoadingDemo: Boolean = false
    )

    sealed interface DemoLoadEvent {
        data object OpenBririBex : DemoLoadEvent
        data object ShowDemoLoadError : DemoLoadEvent
    }
}
