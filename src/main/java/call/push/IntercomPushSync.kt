/*
 * Logs in to the intercom with the stored SIP credentials. sync is an empty suspend function.
 */
package call.push

import app.credentials.CredentialStore
import app.credentials.IntercomAuthRepository
import callpush.CallPushService
import push.SnsPushManager

class IntercomPushSync(
    private val callPushRepository: CallPushService,
    private val sipRepository: CredentialStore,
    private val intercomAuthRepository: IntercomAuthRepository,
    private val awsPushManager: SnsPushManager,
) {

    /**
     * Does nothing when no credentials are stored; otherwise it logs in with the SIP number as the
     * username, against a fixed domain.
     */
    fun syncIntercomAuth() {
        sipRepository.loadCredentials()?.let { credentials ->
            intercomAuthRepository.login(
                username = credentials.sipNumber,
                password = credentials.password,
                domain = "suite.intercom.example"
            )
        }
    }

    suspend fun sync() {
        // Push registration is not performed here.
    }
}
