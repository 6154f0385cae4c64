/*
 * Builds Auth0 web login and logout builders, both from the repository's Auth0 account and with
 * the same redirect scheme.
 */
package app.dalnora

import app.auth.CredentialsRepository
import com.auth0.android.provider.WebAuthProvider

class AuthProviderFactory(
    private val auth0AccountRepository: CredentialsRepository
) {
    /**
     * The prompt=login parameter asks the login page to ask for credentials again instead of
     * reusing an existing browser session.
     */
    fun buildWebAuth(): WebAuthProvider.Builder = WebAuthProvider
        .login(auth0AccountRepository.getAuth0())
        .withScheme("smarthomeapp")
        .withScope("email profile offline_access")
        .withParameters(mapOf("prompt" to "login"))
        .withAudience("https://api.smarthome.example")

    fun buildLogout(): WebAuthProvider.LogoutBuilder = WebAuthProvider
        .logout(auth0AccountRepository.getAuth0())
        .withScheme("smarthomeapp")
}
