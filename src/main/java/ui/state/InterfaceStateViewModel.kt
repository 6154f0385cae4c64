/*
 * Combines connection state and device lock status into one stream of InterfaceState. Each pair of
 * values triggers a fetch of the object name. If that name equals the lock pair's first value and
 * the pair's Boolean is true, the result is LOCKED; otherwise the connection state passes through.
 * The setter and getUiState delegate straight to ConnectionViewModel.
 */
package ui.state

import androidx.lifecycle.ViewModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.combineLatest
import kotlinx.coroutines.rx2.rxSingle
import ui2.ObjectRepository
import app.dalnora.ConnectionViewModel

class InterfaceStateViewModel(
    private val interfaceStateRepository: ConnectionViewModel,
    private val uiRepository: ObjectRepository
) : ViewModel() {

    /**
     * This getter calls getPinStatus on each access; observeInterfaceState reads it once per call.
     */
    private val interfaceState
        get() = interfaceStateRepository.getPinStatus()

    fun setInterfaceState(requestedState: InterfaceState) {
        interfaceStateRepository.setInterfaceState(requestedState)
    }

    fun observeInterfaceState(): Flowable<InterfaceState> {
        val connectionState = interfaceStateRepository.observeConnectionWithReconnect()

        // LATEST keeps only the newest lock status when downstream falls behind, and
        // distinctUntilChanged drops repeats.
        val deviceLockStatus = interfaceState.toFlowable(BackpressureStrategy.LATEST)
            .distinctUntilChanged()

        // Emits only after both sources have emitted once. Every new pair triggers a fresh status
        // fetch, and switchMap drops the result of any earlier fetch still in progress.
        return connectionState.combineLatest(deviceLockStatus)
            .switchMap { (currentState, lockState) ->
                rxSingle { uiRepository.getObjectName()!! }
                    .toFlowable()
                    .map { objectResult ->
                        val isLocked = isMatchingState(objectResult, lockState!!)
                        // The connection state is carried alongside the lock result so the next
                        // map can choose between them.
                        currentState to isLocked
                    }
            }
            .map { (currentState, isLocked) ->
                // A status matching the active lock state forces LOCKED
                val actualState = when {
                    isLocked -> InterfaceState.LOCKED
                    else -> currentState
                }
                actualState
            }
    }

    fun getUiState() = interfaceStateRepository.observeReconnectRequests()

    /**
     * For example, with the name "A", the pair ("A", true) gives true. ("A", false) gives false,
     * and ("B", true) also gives false.
     */
    private fun isMatchingState(objectResult: String, lockState: Pair<*, Boolean>): Boolean {
        val isMatching = objectResult == lockState.first
        val isActive = lockState.second
        return isMatching && isActive
    }

}
