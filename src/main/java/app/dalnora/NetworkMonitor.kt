/*
 * Reports network reachability in two ways: synchronous checks against the capabilities of the
 * active network, and a flow fed by a ConnectivityManager callback. That callback only hears about
 * internet-capable networks on the listed transports. Each collection of the flow registers its
 * own callback and removes it when the collection ends.
 */
package app.dalnora

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

class NetworkMonitor(private val connectivityManager: ConnectivityManager) {
    private val transportTypes = listOf(
        NetworkCapabilities.TRANSPORT_WIFI,
        NetworkCapabilities.TRANSPORT_VPN,
        NetworkCapabilities.TRANSPORT_CELLULAR,
        NetworkCapabilities.TRANSPORT_ETHERNET
    )

    /**
     * Built once and shared by every registration; a network matches if it offers internet on any
     * one of the listed transports.
     */
    private val networkRequest = NetworkRequest.Builder()
        .apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            transportTypes.forEach { addTransportType(it) }
        }
        .build()

    private val activeCapabilities: NetworkCapabilities?
        get() = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

    /**
     * VALIDATED is also required, so a network that claims internet but has not passed validation
     * counts as offline; null capabilities give false.
     */
    private fun NetworkCapabilities?.hasInternetCapability(): Boolean =
        this?.run {
            hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } ?: false

    private fun NetworkCapabilities?.hasAnyTransport(): Boolean =
        this?.let { capabilities -> transportTypes.any { capabilities.hasTransport(it) } } ?: false

    fun hasTransport(): Boolean = activeCapabilities.hasAnyTransport()

    /**
     * Each of the two checks reads activeCapabilities separately, so every call queries the
     * manager twice.
     */
    fun isInternetAvailable(): Boolean = hasTransport() && activeCapabilities.hasInternetCapability()

    val networkFlow: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Timber.d("Internet available")
                // trySend does not suspend, so it can be called from the callback thread; if the
                // channel buffer is full, the value is not delivered.
                trySend(true)
            }

            override fun onLost(network: Network) {
                Timber.w("Network connection lost")
                trySend(false)
            }

            override fun onUnavailable() {
                Timber.w("Internet unavailable")
                trySend(false)
            }
        }

        connectivityManager.registerNetworkCallback(networkRequest, callback)
        // Keeps the flow open until the collector cancels, then unregisters so the callback does
        // not outlive the collection.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }

    /**
     * The same flow as networkFlow, under the name the Application collects.
     */
    val isConnected: Flow<Boolean> get() = networkFlow
}
