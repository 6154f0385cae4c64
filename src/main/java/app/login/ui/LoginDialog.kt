/*
 * Shows a modal login dialog whose content is drawn from the LoginState held by LoginViewModel.
 * Typing, the password toggle and the confirm action are routed back to the view model, which
 * swaps in a new state. After confirm, the view model sets isLoading, then either an errorMessage
 * or finished. When finished is set, the dialog closes itself through onDismissRequest.
 */
package app.login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import app.theme.ColorSchemes
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents

@Composable
fun LoginDialog(onDismissRequest: () -> Unit, viewModel: LoginViewModel = hiltViewModel()) {
  viewModel.observeLifecycleEvents(
      lifecycle = LocalLifecycleOwner.current.lifecycle
  )
  val state = viewModel.state.collectAsMutableState().value

  // finished goes back to false only when observeState replaces the whole state, so this call
  // repeats on each recomposition while the flag stays true.
  if (state.finished) {
    onDismissRequest() // Close dialog when login finished
  }

  Dialog(onDismissRequest = onDismissRequest) {
    Card {
      Column(
          modifier = Modifier
              .background(ColorSchemes.defaultColorScheme.colorScheme.surface)
              .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 24.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
      ) {
        Text(
            text = state.header,
            modifier = Modifier
              .padding(bottom = 16.dp),
            style = ColorSchemes.defaultColorScheme.typography.titleLarge
        )

        // Loading hides both the form and any old error. performLogin clears isLoading only on
        // failure, so after a successful login the spinner stays until the dialog closes.
        if (state.isLoading) {
          CircularProgressIndicator(
              modifier = Modifier
                  .align(Alignment.CenterHorizontally)
                  .padding(20.dp),
              color = ColorSchemes.defaultColorScheme.colorScheme.primary
          )
        } else {
          // A failed login's message stays above the form until the next try.
          state.errorMessage?.let {
            Text(
                text = it,
                modifier = Modifier.padding(bottom = 16.dp),
                style = ColorSchemes.defaultColorScheme.typography.bodyMedium
            )
          }
          // Each input callback recomputes isPositiveBtnEnabled from both fields. For example,
          // login "a" with an empty password keeps the confirm button disabled.
          showLoginForm(
              login = state.login,
              onLoginInput = viewModel::onLoginTextInput,
              password = state.password,
              onPasswordInput = viewModel::onPasswordTextInput,
              showPassword = state.showPassword,
              onShowPasswordClick = viewModel::onShowPasswordClick
          )
        }

        // load starts onConfirmClick, which submits the stored gateway URL together with the typed
        // login and password.
        showErrorDialog(
            onDismissRequest = onDismissRequest,
            loading = state.isLoading,
            isLogin = true,
            buttonEnabled = state.isPositiveBtnEnabled,
            load = viewModel::onConfirmClick
        )
      }
    }
  }
}
