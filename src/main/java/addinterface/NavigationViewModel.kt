/*
 * Holds one screen state flow that the UI observes: onConfirm and onRefresh ask the network
 * monitor for a transport and publish either a done or loading flag or a no-internet error, and
 * onResume puts the state back to its defaults. launchNavigation runs the navigator in the view
 * model's coroutine scope, so the call is cancelled with the view model.
 */
package addinterface

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.LifecycleOwner
import com.velretec.mygrenton.R
import app.ui2.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.navigation.Navigator
import app.dalnora.NetworkMonitor

class NavigationViewModel(
    private val navigator: Navigator,
    private val networkStateRepository: NetworkMonitor,
) : BaseViewModel() {

    class UiState(
        val errorMessageRes: Int? = null,
        val loading: Boolean = false,
        val done: Boolean = false,
    )

    val state = MutableStateFlow(UiState())

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        /**
         * Resetting on resume means a done, loading or error state from an earlier visit does not
         * stay on screen when the user comes back.
         */
        state.update { UiState() }
    }

    fun launchNavigation() {
        viewModelScope
            .launch {
                navigator.navigate()
            }
    }

    fun onConfirm() {
        if (networkStateRepository.hasTransport()) {
            // The old state is ignored and a fresh UiState is built, so any field not passed falls
            // back to its default; done=true also clears loading and any error.
            state.update {
                UiState(
                    done = true,
                )
            }
        } else {
            state.update {
                UiState(
                    errorMessageRes = R.string.err_no_internet,
                )
            }
        }
    }

    fun onRefresh() {
        if (networkStateRepository.hasTransport()) {
            state.update {
                UiState(
                    loading = true,
                )
            }
        } else {
            state.update {
                UiState(
                    errorMessageRes = R.string.err_no_internet,
                )
            }
        }
    }
}
