/*
 * Checks CallPushService against a local MockWebServer. A registration posts JSON to /registration
 * with the number joined to the domain as number@domain and returns the decoded reply. A 403 reply
 * makes the call return null.
 */
package callpush

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CallPushServiceTest {
    // Stand-in for the intercom push proxy.
    private val proxy = MockWebServer().apply { start() }
    /**
     * Retrofit with the Gson converter points at the mock server's root, so each call is recorded
     * there.
     */
    private val api = Retrofit.Builder()
        .baseUrl(proxy.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CallPushApi::class.java)
    private val service = CallPushService(api)

    @After
    fun close() = proxy.shutdown()

    @Test
    fun registersTheSipNumberWithItsPushToken() = runBlocking {
        // The queued reply echoes the registration, which the service decodes.
        proxy.enqueue(MockResponse().setBody("""{"sipNumber":"100@sip.home","pushToken":"tok","platform":"android"}"""))

        val echoed = service.sendCallPush("100", "sip.home", "tok")

        // takeRequest returns the request the server recorded, in order of arrival.
        val request = proxy.takeRequest()
        assertEquals("POST /registration HTTP/1.1", request.requestLine)
        assertEquals("""{"sipNumber":"100@sip.home","pushToken":"tok","platform":"android"}""", request.body.readUtf8())
        assertEquals("100@sip.home", echoed?.sipNumber)
    }

    @Test
    fun refusedRegistrationGivesNull() = runBlocking {
        // The refusal must come back as null, not as a thrown error.
        proxy.enqueue(MockResponse().setResponseCode(403))

        assertNull(service.sendCallPush("100", "sip.home", "tok"))
    }
}
