package app.credentials

import kotlinx.coroutines.flow.StateFlow

/**
 * Registration of the SIP account with the intercom's SIP server.
 */
interface IntercomAuthRepository {
    /** Null until a registration is asked for, and after logout. */
    fun authState(): StateFlow<AuthState?>

    fun login(username: String, password: String, domain: String)

    fun logout()
}
