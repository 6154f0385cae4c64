/*
 * Drives a NetworkMonitor through Robolectric's shadow ConnectivityManager. One test fires network
 * callbacks while the connection flow is collected; the other sets the active network's
 * capabilities and reads the internet check. Both share the application context, so callbacks the
 * app registered itself are present too.
 */
package app.dalnora

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AndroidJUnit4::class)
class NetworkMonitorTest {

    private val connectivityManager = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ConnectivityManager::class.java)
    private val monitor = NetworkMonitor(connectivityManager)

    @Test
    fun reportsNetworksComingAndGoingWhileCollected() = runBlocking {
        val seen = mutableListOf<Boolean>()
        // The Application's own connectivity collector registers its callback on the IO dispatcher.
        repeat(500) { if (shadowOf(connectivityManager).networkCallbacks.isEmpty()) Thread.sleep(10) }
        // Snapshot of the callbacks registered before collection starts, used at the end to show
        // that the monitor's own callback is gone once collection stops.
        val appCallbacks = shadowOf(connectivityManager).networkCallbacks.toSet()
        // Unconfined starts the collector at once on this thread, so its callback is registered
        // before the events below are fired.
        val collecting = launch(Dispatchers.Unconfined) { monitor.isConnected.collect { seen += it } }
        val network = connectivityManager.activeNetwork!!

        // Every registered callback is invoked, the app's as well as the monitor's; only the
        // monitor's feeds seen.
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onAvailable(network) }
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onLost(network) }
        collecting.cancel()

        // Only the two fired events show up; starting the collection adds no value of its own
        // first.
        assertEquals(listOf(true, false), seen)
        assertEquals(appCallbacks, shadowOf(connectivityManager).networkCallbacks.toSet())
    }

    @Test
    fun internetIsAvailableOnlyOnAValidatedNetwork() {
        val network = connectivityManager.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities)
        // A network with INTERNET but without VALIDATED does not count as having internet.
        assertFalse(monitor.isInternetAvailable())

        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities)
        assertTrue(monitor.isInternetAvailable())
    }
}
