/*
 * Checks that ApiService fetches an interface from /interface/<hash>, sends the installation id in
 * the installationId header, and returns the response body unchanged.
 */
package api

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiServiceTest {
    // Stand-in for the controller's object manager, which serves the interface file.
    private val objectManager = MockWebServer().apply { start() }

    @After
    fun close() = objectManager.shutdown()

    @Test
    fun interfaceIsFetchedByItsHash() = runBlocking {
        objectManager.enqueue(MockResponse().setBody("""{"interface":{}}"""))
        // The server's root URL serves as the base URL, so the recorded path is exactly what the
        // service appends.
        val api = ApiService.create(objectManager.url("/").toString(), "install-1")

        val body = api.fetchInterfaceByHash("ab12").string()

        // takeRequest returns the request the server recorded for the call above.
        val request = objectManager.takeRequest()
        assertEquals("/interface/ab12", request.path)
        assertEquals("install-1", request.getHeader("installationId"))
        assertEquals("""{"interface":{}}""", body)
    }
}
