/*
 * Wraps CallPushApi so push registration failures are logged with Timber instead of thrown. Both
 * methods build the SIP identity as number@domain, e.g. 42 and home give 42@home.
 */
package callpush

import com.velretec.mygrenton.model.notification.push.call.CallPushRequest
import timber.log.Timber

class CallPushService(private val callPushApi: CallPushApi) {
    companion object {
        private const val API_KEY = "YOUR_API_KEY"
    }

    suspend fun sendCallPush(number: String, domain: String, pushToken: String): CallPushRequest? {
        return try {
            val sipNumber = "$number@$domain"
            callPushApi.register(API_KEY, CallPushRequest(sipNumber, pushToken))
        } catch (e: Exception) {
            Timber.e(e)
            // Null stands for any failure, including HTTP errors thrown by register.
            null
        }
    }

    suspend fun deleteRegistration(number: String, domain: String) {
        try {
            val sipNumber = "$number@$domain"
            callPushApi.unregister(API_KEY, sipNumber)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
