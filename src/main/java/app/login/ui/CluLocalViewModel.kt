/*
 * Discovers controllers on the local network, lets the user pick one and logs in to it, publishing
 * every step through one State flow. Discovery runs when the lifecycle owner is created, and again
 * when the positive button is confirmed while no controller is selected. Selecting a controller
 * switches to login mode, and confirming then calls initConnection with the entered credentials.
 * Discovery and login failures become header and message text in State rather than propagating.
 */
package app.login.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.clu.CluSessionManager
import app.connection2.CluDiscovery
import app.ui2.BaseViewModel
import cluster.CluDiscovered
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import logging.Logger
import java.net.UnknownHostException
import app.resources.ResourcesRepository

class CluLocalViewModel(
    private val cluLocalDiscoveryRepository: CluDiscovery,
    private val resourcesRepository: ResourcesRepository,
    private val cluLocalRepository: CluSessionManager
) : BaseViewModel() {

    /**
     * loginState true means a controller is selected, so confirmSelection logs in instead of
     * re-running discovery; finished is set only by a successful login.
     */
    data class State(
        val loginState: Boolean = false,
        val header: String = "",
        val errorMessage: String? = null,
        val isLoading: Boolean = true,
        val clus: List<CluDiscovered> = emptyList(),
        val login: String = "",
        val password: String = "",
        val showPassword: Boolean = false,
        val isPositiveBtnEnabled: Boolean = false,
        val selectedClu: CluDiscovered? = null,
        val finished: Boolean = false
    )

    val state = MutableStateFlow(State())


    /**
     * On success only finished changes, so isLoading stays true from confirmSelection. On failure
     * loginState returns to false, so the next confirm re-runs discovery; errorMessage may be null
     * if the exception has no message.
     */
    private suspend fun login(gatewayUrl: String, login: String, password: String) {
        try {
            cluLocalRepository.initConnection(gatewayUrl, login, password)
            state.update {
                it.copy(
                    finished = true
                )
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            state.update {
                it.copy(
                    loginState = false,
                    errorMessage = ex.message,
                    isLoading = false
                )
            }
        }
    }

    private suspend fun loginSelected(clu: CluDiscovered) {
        login(clu.gatewayUrl, state.value.login, state.value.password)

    }

    /**
     * Builds a fresh State instead of copying, so a previous selection, credentials, list and
     * error are all cleared, and isLoading falls back to its default of true.
     */
    private suspend fun discover() {
        state.update {
            State(
                header = resourcesRepository.getString(R.string.clu_local_discovery_label_header_searching)
            )
        }
        try {
            // After 15000 ms withTimeout throws a cancellation exception, which the generic catch
            // below turns into the generic error.
            val clus = withTimeout(15000) {
                cluLocalDiscoveryRepository.discoverClus()
            }
            if (clus.isEmpty()) {
                showNotFoundError()
            } else {
                state.update {
                    it.copy(
                        header = resourcesRepository.getString(R.string.clu_local_discovery_label_header_choose_system),
                        isLoading = false,
                        clus = clus,
                        isPositiveBtnEnabled = true
                    )
                }
            }
        } catch (ex: UnknownHostException) {
            showNotFoundError()
            Logger.error(ex)
        } catch (ex: Exception) {
            showError(
                R.string.clu_local_discovery_label_header_generic_error,
                R.string.clu_local_discovery_label_message_generic_error
            )
            Logger.error(ex)
        }
    }

    /**
     * Leaves clus and the other fields unchanged. Enabling the button lets confirmSelection retry
     * discovery, because loginState is still false here.
     */
    private fun showError(headerResId: Int, messageResId: Int) {
        state.update {
            it.copy(
                header = resourcesRepository.getString(headerResId),
                errorMessage = resourcesRepository.getString(messageResId),
                isLoading = false,
                isPositiveBtnEnabled = true
            )
        }
    }

    private fun showNotFoundError() {
        showError(
            R.string.clu_local_discovery_label_header_not_found_error,
            R.string.clu_local_discovery_label_message_error
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Main) {
            discover()
        }
    }

    /**
     * Disables the button until setLogin and setPassword have both received non-empty text;
     * discovery has already emptied both fields.
     */
    fun selectClu(clu: CluDiscovered) {
        state.update {
            it.copy(
                loginState = true,
                header = clu.name,
                selectedClu = clu,
                isPositiveBtnEnabled = false
            )
        }
    }

    fun confirmSelection() {
        viewModelScope.launch(Dispatchers.Main) {
            if (state.value.loginState) {
                // If loginState is true but no controller is stored, the confirm does nothing.
                state.value.selectedClu?.let {
                    state.update { state ->
                        state.copy(isLoading = true)
                    }
                    loginSelected(it)
                }
            } else {
                discover()
            }
        }
    }

    fun setLogin(login: String) {
        // Uses the password already in state, so login "a" with an empty password leaves the
        // button disabled until setPassword supplies text.
        val positiveBtnEnabled = login.isNotEmpty() && state.value.password.isNotEmpty()
        state.update {
            it.copy(
                login = login,
                isPositiveBtnEnabled = positiveBtnEnabled,
            )
        }
    }

    fun setPassword(password: String) {
        // Mirrors setLogin: both fields must be non-empty, checked against the login already in
        // state.
        val positiveBtnEnabled = password.isNotEmpty() && state.value.login.isNotEmpty()
        state.update {
            it.copy(
                password = password,
                isPositiveBtnEnabled = positiveBtnEnabled
            )
        }
    }

    fun toggleShowPassword() {
        state.update {
            it.copy(
                showPassword = !it.showPassword
            )
        }
    }
}
