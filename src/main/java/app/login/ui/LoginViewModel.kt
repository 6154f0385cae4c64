package app.login.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.clu.CluSessionManager
import logging.Logger
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.ui2.BaseViewModel
import cluster.CluDiscovered
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
  private val resourcesRepository: ResourcesRepository,
  private val cluLocalRepository: CluSessionManager,
  private val sharedPrefsRepository: PreferenceStore
) : BaseViewModel() {

  /**
   * Data class representing the UI state for the login screen.
   *
   * Fields:
   * - header: Title text displayed on the login screen.
   * - errorMessage: Optional error message shown to the user, if any.
   * - isLoading: True if a login operation is in progress, showing a loading indicator.
   * - login: Current value of the login input field.
   * - isPositiveBtnEnabled: True if the confirm/login button should be enabled.
   * - password: Current value of the password input field.
   * - showPassword: True if the password should be shown in plain text instead of obfuscated.
   * - selectedClu: The currently selected CLU
   * - finished: True if login process was set as finished.
   */
  data class LoginState(
    val header: String = "",
    val errorMessage: String? = null,
    val isLoading: Boolean = false,
    val login: String = "",
    val isPositiveBtnEnabled: Boolean = false,
    val password: String = "",
    val showPassword: Boolean = false,
    // CLU model
    val selectedClu: CluDiscovered? = null,
    val finished: Boolean = false
  )

  val state = MutableStateFlow(LoginState())

  // Resets the state, using the stored CLU name as header
  override fun observeState(lifecycleOwner: LifecycleOwner) {
    /**
     * Only the header is passed, so login, password, errorMessage, isLoading and finished all
     * return to their defaults. The header is empty when no CLU name is stored.
     */
    state.update { LoginState(sharedPrefsRepository.cluName ?: "") }
  }

  /**
   * Handles input from the login text field.
   *
   * Updates the UI state with the new login value and enables the
   * positive (confirm) button only if both login and password are not empty.
   *
   * @param input The new text entered in the login field.
   */
  fun onLoginTextInput(input: String) {
    // The new input is combined with the stored password. For example, login "a" with password ""
    // keeps the button disabled.
    val canEnableButton = input.isNotEmpty() && state.value.password.isNotEmpty() // isPositiveBtnEnabled
    state.update { it.copy(login = input, isPositiveBtnEnabled = canEnableButton) }
  }

  /**
   * Handles input from the password text field.
   *
   * Updates the UI state with the new password value and enables the
   * positive (confirm) button only if both login and password are not empty.
   *
   * @param input The new text entered in the password field.
   */
  fun onPasswordTextInput(input: String) {
    // This mirrors onLoginTextInput. For example, password "x" with login "" keeps the button
    // disabled.
    val canEnableButton = input.isNotEmpty() && state.value.login.isNotEmpty() // isPositiveBtnEnabled
    state.update { it.copy(isPositiveBtnEnabled = canEnableButton, password = input) }
  }

  /**
   * Toggles the visibility of the password in the UI.
   *
   * When called, switches the `showPassword` flag in the current state,
   * which indicates whether the password should be displayed as plain text
   * or obfuscated.
   */
  fun onShowPasswordClick() {
    state.update { it.copy(showPassword = !it.showPassword) }
  }

  /**
   * Handles the login confirmation action when the user clicks the positive button.
   *
   * Launches a coroutine in the Main dispatcher to:
   *  - Set the ViewModel state to loading (`isLoading = true`) to show progress UI.
   *  - Trigger the actual login submission process by calling `submitLogin()`.
   */
  fun onConfirmClick() {
    viewModelScope.launch(Dispatchers.Main) {
      // isLoading is set before submitting so the spinner shows. It is cleared again only on
      // failure and stays true after a successful login.
      state.update { it.copy(isLoading = true) }
      submitLogin()
    }
  }

  fun onDismiss() {
    viewModelScope.launch(Dispatchers.Main) {
      cluLocalRepository.listenToConnectionChanges()
      setPendingDismiss(false)
    }
  }


  /**
   * Attempts to log in the user using the current state values for login and password
   * and the stored gateway URL.
   *
   * Calls `performLogin` with these credentials.
   */
  private suspend fun submitLogin() {
    val login = state.value.login
    val password = state.value.password
    // A gateway URL must already be stored. A null value throws here, before performLogin is
    // reached.
    val cluGatewayUrl = sharedPrefsRepository.gatewayUrl!!
    performLogin(cluGatewayUrl, login, password)
  }

  /**
   * Attempts to perform the login operation with the provided credentials.
   *
   * If login succeeds, the dismiss handling is started and the state is marked as finished.
   *
   * If an exception occurs, it is logged and its message is put into the state as error message.
   *
   * @param gatewayId The gateway the user is trying to log in to.
   * @param login The user's login name.
   * @param password The user's password.
   */
  private suspend fun performLogin(gatewayId: String, login: String, password: String) {
    try {
      // onDismiss and finished run only if reconnect returns without throwing.
      cluLocalRepository.reconnect(gatewayId, login, password)
      // onDismiss starts its own coroutine, so finished is set without waiting for it.
      onDismiss()
      state.update { it.copy(finished = true) }
    } catch (e: Exception) {
      Logger.error(e)
      val errMsg = e.message
      state.update { it.copy(errorMessage = errMsg, isLoading = false) }
    }
  }


  companion object {
    /**
     * This flag lives in the companion object, so one value is shared by every LoginViewModel in
     * the process.
     */
    private var pendingDismiss = false
    fun setPendingDismiss(value: Boolean) {
      pendingDismiss = value
    }

  }
}
