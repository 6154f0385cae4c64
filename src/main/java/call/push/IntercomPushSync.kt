package call.push

import app.credentials.CredentialStore
import app.credentials.IntercomAuthRepository
import callpush.PushCredentialStore
import push.SnsPushManager

class IntercomPushSync(
    private val callPushRepository: PushCredentialStore,
    private val sipRepository: CredentialStore,
    private val intercomAuthRepository: IntercomAuthRepository,
    private val awsPushManager: SnsPushManager,
) {

    fun syncIntercomAuth() {
        // Nothing is authenticated when no credentials are stored; the SIP number doubles as the
        // intercom login.
        sipRepository.loadCredentials()?.let { credentials ->
            intercomAuthRepository.authenticate(
                login = credentials.sipNumber,
                password = credentials.password,
                suiteUrl = "suite.intercom.example"
            )
        }
    }

    /**
     * Returns at once.
     */
    suspend fun sync() {
        // Push registration is not performed here.
    }
}
