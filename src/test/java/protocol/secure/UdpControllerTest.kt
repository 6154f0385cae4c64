/*
 * Each test drives UdpEncryptedRequest against a fresh ControllerStandIn on the loopback port.
 * Both sides share one key and IV, and @After closes the controller. A transport sends encrypted
 * frames to the controller's port. The controller answers, records every content in received and
 * keeps values by name, which the tests inspect directly.
 */
package protocol.secure

import app.request.FunctionRequest
import app.request.ObjectRequest
import io.reactivex.plugins.RxJavaPlugins
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import model.CluAttribute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.controller.ControllerStandIn

class UdpControllerTest {
    private val key = ByteArray(16) { it.toByte() }
    private val iv = ByteArray(16) { (15 - it).toByte() }
    private val controller = ControllerStandIn(key, iv)

    @After
    fun close() = controller.close()

    /**
     * EncryptionSettings takes the IV first, then the key. With these defaults the transport
     * matches the controller, and the timeout is passed straight to UdpEncryptedRequest.
     */
    private fun transport(settings: EncryptionSettings = EncryptionSettings(iv, key), timeout: Int = 5000) =
        UdpEncryptedRequest(settings, InetAddress.getLoopbackAddress(), controller.port, null, timeout)

    @Test
    fun commandIsDeliveredAndTheNewValueReadBack() {
        val request = ObjectRequest("DIM02", "set(0, 0.7)", null)

        val response = transport().makeSingle(request).blockingGet()

        // received holds the raw content, so this confirms the command reached the controller
        // unchanged; poll waits up to five seconds.
        assertEquals("DIM02:set(0, 0.7)", controller.received.poll(5, TimeUnit.SECONDS))
        assertEquals(request.sessionId, response.sessionId)
        // A set command is answered with "true" once the controller has stored the value.
        assertEquals("true", response.content)
        // The controller stores set(0, 0.7) under "DIM02:get(0)", which is the name this attribute
        // read asks for.
        val values = transport().makeRequests(listOf(CluAttribute("DIM02", "0"))).blockingGet()
        assertEquals(listOf("0.7"), values.map { it.value })
    }

    @Test
    fun valuesComeBackInOrderWithQuotedCommasKept() {
        // The controller joins values with commas inside braces, so this quoted comma tests that
        // the reply is split only outside quotes.
        controller.values["label"] = "\"Open, closed\""
        controller.values["DIM02:get(0)"] = "0.4"

        val values = transport().makeRequests(listOf(CluAttribute(null, "label"), CluAttribute("DIM02", "0"))).blockingGet()

        assertEquals(listOf("\"Open, closed\"", "0.4"), values.map { it.value })
    }

    @Test
    fun registeredClientHearsOfAChange() {
        // The client that registers has answered a request before.
        val client = transport()
        // The controller keeps "closed" with its quotes as the value of door.
        client.makeSingle(FunctionRequest("setVar(\"door\", \"closed\")", null)).blockingGet()
        // Registering makes the controller answer at once with the current value, which is the
        // first update.
        val updates = client.observe(listOf(CluAttribute(null, "door")), object : AttributeListener {}).test()
        updates.awaitCount(1)

        // A second transport changes door, and the controller pushes the new value to every
        // registration that lists door.
        transport().makeSingle(FunctionRequest("setVar(\"door\", \"open\")", null)).blockingGet()

        updates.awaitCount(2)
        assertEquals(listOf("\"closed\"", "\"open\""), updates.values().map { it.attributes.single().value })
        updates.dispose()
    }

    @Test
    fun requestsDisposedWhileTheyWaitReportNoError() {
        val undelivered = CopyOnWriteArrayList<Throwable>()
        // Collects errors that RxJava cannot deliver to any subscriber; the test expects none.
        RxJavaPlugins.setErrorHandler { undelivered.add(it) }
        try {
            // The wrong key makes the controller drop the frame, so this request stays waiting for
            // an answer.
            val unanswered = transport(EncryptionSettings(iv, ByteArray(16) { 7 })).makeSingle(ObjectRequest("DIM02", "set(0, 1)", null)).subscribe({}, {})
            controller.values["door"] = "\"closed\""
            val updates = transport().observe(listOf(CluAttribute(null, "door")), object : AttributeListener {}).test()
            updates.awaitCount(1)

            unanswered.dispose()
            updates.dispose()

            // Gives any late error from the disposed requests time to reach the handler.
            Thread.sleep(500)
            assertEquals(emptyList<Throwable>(), undelivered.toList())
        } finally {
            // Restores the global error handler so other tests are unaffected.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun requestWithAnotherKeyGetsNoAnswerAndTimesOut() {
        // The controller cannot decrypt frames under this key, so it never answers.
        val otherKey = EncryptionSettings(iv, ByteArray(16) { 7 })

        val result = transport(otherKey, timeout = 300).makeSingle(ObjectRequest("DIM02", "set(0, 1)", null)).test()

        result.await(5, TimeUnit.SECONDS)
        result.assertError(SocketTimeoutException::class.java)
        // The command never reached change, so no value was stored.
        assertTrue(controller.values.isEmpty())
    }
}
