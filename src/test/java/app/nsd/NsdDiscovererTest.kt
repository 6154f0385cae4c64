/*
 * Plays both NSD steps through Robolectric's shadow NsdManager while NsdDiscoverer runs on another
 * thread. The test waits for the discovery listener and reports a found service. It then waits for
 * the resolve listener and answers with a loopback host.
 */
package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NsdDiscovererTest {
    private val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NsdManager::class.java)

    /**
     * Polls every 10 ms until find gives a value; it has no limit of its own, and the surrounding
     * withTimeout ends it.
     */
    private suspend fun <T> waitFor(find: () -> T?): T {
        while (true) {
            find()?.let { return it }
            delay(10)
        }
    }

    @Test
    fun firstFoundServiceIsResolvedAndDiscoveryStops() = runBlocking {
        withTimeout(10_000) {
            // Run on Default and started with async, so discovery proceeds while this coroutine
            // drives the shadow listeners and awaits the result at the end.
            val resolved = async(Dispatchers.Default) { NsdDiscoverer(manager).discoverAndResolve("_http._tcp") }
            val nsd = shadowOf(manager)
            // The gateway announces itself: NSD finds it, then resolves it to loopback.
            val found = NsdServiceInfo().apply { serviceName = "gateway"; serviceType = "_http._tcp" }
            waitFor { nsd.getDiscoveryListeners("_http._tcp")?.firstOrNull() }.onServiceFound(found)
            waitFor { nsd.getResolveListeners(found)?.firstOrNull() }.onServiceResolved(
                NsdServiceInfo().apply { serviceName = "gateway"; serviceType = "_http._tcp"; host = InetAddress.getLoopbackAddress(); port = 443 }
            )

            assertEquals("127.0.0.1", resolved.await().host.hostAddress)
            // No discovery listener is left for the type once a service was resolved.
            assertTrue(nsd.getDiscoveryListeners("_http._tcp").isNullOrEmpty())
        }
    }
}
