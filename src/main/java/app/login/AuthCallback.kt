/*
 * Receives the outcome of the web login started from the login screen: credentials go to the view
 * model's saveCredentials, and errors go only to the logger.
 */
package app.login

import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import logging.Logger

class AuthCallback(private val viewModel: SettingsViewModel) : Callback<Credentials, AuthenticationException> {
    override fun onSuccess(result: Credentials) {
        viewModel.saveCredentials(result)
    }

    override fun onFailure(error: AuthenticationException) {
        Logger.error(error)
    }
}
