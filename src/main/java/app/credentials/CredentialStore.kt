package app.credentials

import app.prefs.PreferenceStore
import app.model.SipAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores SIP credentials locally.
 * Only one account is stored.
 */
class CredentialStore(
    private val sharedPrefsRepository: PreferenceStore
) {

    /**
     * Load SIP credentials.
     * Returns null if credentials are not set or the password is empty.
     */
    fun loadCredentials(): SipAccount? {
        val username = sharedPrefsRepository.sipNumber
        val password = sharedPrefsRepository.sipPassword

        // An empty but non-null username still yields an account. Only a missing username or an
        // empty or missing password gives null.
        return if (username != null && !password.isNullOrEmpty()) {
            SipAccount(username, password)
        } else {
            null
        }
    }

    /**
     * Clear stored credentials.
     */
    suspend fun clearCredentials() {
        // Both keys are written on the IO dispatcher so storage writes never run on the caller's
        // thread. Clearing sets each key to null, which loadCredentials then reports as no
        // account.
        withContext(Dispatchers.IO) {
            sharedPrefsRepository.setSipNumber(null)
            sharedPrefsRepository.setSipPassword(null)
        }
    }

    /**
     * Save SIP credentials to storage.
     */
    suspend fun saveCredentials(username: String, password: String) {
        withContext(Dispatchers.IO) {
            sharedPrefsRepository.setSipNumber(username)
            sharedPrefsRepository.setSipPassword(password)
        }
    }

    companion object
}
