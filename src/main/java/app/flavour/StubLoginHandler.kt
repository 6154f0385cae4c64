/*
 * Implements IntercomAuthRepository for a flavour without intercom login: authState, login and
 * logout each throw WrongFlavourException at once, so even observing auth state fails, and the
 * class holds no state.
 */
package app.flavour

import app.credentials.AuthState
import app.credentials.IntercomAuthRepository
import com.velretec.mygrenton.model.WrongFlavourException
import kotlinx.coroutines.flow.StateFlow

class StubLoginHandler : IntercomAuthRepository {
    override fun authState(): StateFlow<AuthState?> {
        throw WrongFlavourException()
    }

    override fun login(username: String, password: String, domain: String) {
        throw WrongFlavourException()
    }

    override fun logout() {
        throw WrongFlavourException()
    }

}
