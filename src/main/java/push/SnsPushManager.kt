/*
 * Registers the device's FCM token as an Amazon SNS platform endpoint and subscribes that endpoint
 * to one SNS topic per distinct pushed object from the repository. init, updateFcmToken and
 * refreshSubscriptions each launch a coroutine on a Default-dispatcher scope and take the shared
 * mutex, so changes to token and subscriptionArns run one at a time. SNS calls switch to the IO
 * dispatcher. Failures reach a handler that only logs them. Subscriptions are skipped until init
 * or updateFcmToken has stored an endpoint.
 */
package push

import android.content.Context
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.sns.AmazonSNSClient
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest
import com.amazonaws.services.sns.model.DeleteEndpointRequest
import com.google.firebase.messaging.FirebaseMessaging
import app.model.PushObject
import logging.Logger
import ui2.ObjectRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SnsPushManager(private val context: Context, private val uiRepo: ObjectRepository) {

    private val scope = CoroutineScope(Dispatchers.Default)
    private val exceptionHandler = CoroutineErrorHandler()
    private val mutex = Mutex()

    private fun createCredentialsProvider() = CognitoCachingCredentialsProvider(
        context,
        "eu-central-1:YOUR_IDENTITY_POOL_ID",
        Regions.EU_CENTRAL_1
    )

    private fun createSnsClient() = AmazonSNSClient(credentialsProvider).apply {
        setRegion(Region.getRegion(Regions.EU_CENTRAL_1))
    }

    /**
     * Both are lazy, so the Cognito provider and SNS client are built at the first SNS call,
     * inside a coroutine, rather than at construction.
     */
    private val credentialsProvider by lazy { createCredentialsProvider() }
    private val snsClient by lazy { createSnsClient() }

    // SNS endpoint ARN registered for the current FCM token
    private var token: String? = null

    /**
     * Returns the ARN of the endpoint SNS creates for this FCM token, which the callers store in
     * token.
     */
    private suspend fun createEndpoint(fcmToken: String): String = withContext(Dispatchers.IO) {
        val endpointRequest = CreatePlatformEndpointRequest()
            .withPlatformApplicationArn("YOUR_PLATFORM_APPLICATION_ARN")
            .withToken(fcmToken)
        val result = snsClient.createPlatformEndpoint(endpointRequest)
        result.endpointArn
    }

    /**
     * Subscriptions are removed first, so subscriptionArns is empty once the endpoint is gone.
     */
    private suspend fun deleteEndpoint(endpointArn: String) = withContext(Dispatchers.IO) {
        unsubscribeAll()
        val deleteEndpointRequest = DeleteEndpointRequest()
            .withEndpointArn(endpointArn)
        snsClient.deleteEndpoint(deleteEndpointRequest)
    }

    /**
     * Keeps the first object of each cluName/objectName/objectType combination. For example, two
     * entries with "C1", "door" and the same type yield one.
     */
    private val distinctPush: List<PushObject>
        get() = uiRepo.observeDevices()
            .blockingGet(listOf())
            .distinctBy { "${it.cluName}_${it.objectName}_${it.objectType}" }

    private suspend fun subscribeTopics(fcmToken: String) = withContext(Dispatchers.IO) {
        val pushObjects = distinctPush
        // For cluName "C1" and objectName "door" the topic is "push-C1-door". The ARN returned by
        // createTopic for each name is the one subscribed below.
        val arns = pushObjects.map { snsClient.createTopic("push-${it.cluName}-${it.objectName}").topicArn }
        // Replaces the stored list with the new subscription ARNs, which unsubscribeAll later
        // walks. The argument passed here is the endpoint ARN held in token.
        subscriptionArns = arns.map { snsClient.subscribe(it, "application", fcmToken).subscriptionArn }
    }

    private var subscriptionArns = emptyList<String>()

    private fun unsubscribeAll() {
        subscriptionArns.forEach { snsClient.unsubscribe(it) }
        subscriptionArns = listOf()
    }

    /**
     * Turns the Firebase task into a suspend call. Success resumes with the token, while failure
     * or cancellation resumes with an exception.
     */
    suspend fun fetchFcmToken(): String = suspendCoroutine { continuation ->
        FirebaseMessaging.getInstance().token.addOnSuccessListener { fcmToken ->
            continuation.resume(fcmToken)
        }.addOnFailureListener { e ->
            continuation.resumeWithException(e)
        }.addOnCanceledListener {
            continuation.resumeWithException(IllegalStateException("FCM token request cancelled"))
        }
    }

    private suspend fun resubscribeTopics() {
        // Returns without touching subscriptions when no endpoint is stored. Otherwise the old
        // subscriptions are dropped before new ones are made.
        val currentToken = token ?: return
        unsubscribeAll()
        subscribeTopics(currentToken)
    }

    fun init() {
        Logger.debug("init()")
        scope.launch(exceptionHandler) {
            // The token is fetched before the lock is taken, so other queued operations are not
            // held while Firebase answers.
            val fcmToken = fetchFcmToken()
            mutex.withLock {
                token = createEndpoint(fcmToken)
                resubscribeTopics()
            }
        }
    }

    fun updateFcmToken(newToken: String) {
        Logger.debug("updateFcmToken()")
        scope.launch(exceptionHandler) {
            mutex.withLock {
                // Any previous endpoint is deleted, along with its subscriptions, before one is
                // created for newToken.
                token?.run { deleteEndpoint(this) }
                token = createEndpoint(newToken)
                resubscribeTopics()
            }
        }
    }

    fun refreshSubscriptions() {
        scope.launch(exceptionHandler) {
            mutex.withLock { resubscribeTopics() }
        }
    }

    /**
     * Acts as its own context key, so passing it to launch sends uncaught coroutine exceptions to
     * Logger.
     */
    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error(exception)
        }
    }
}
