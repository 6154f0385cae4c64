package network

import app.network.OverrideDnsResolver
import app.nsd.ServiceResolver
import okhttp3.OkHttpClient

/**
 * Builds the HTTP clients that reach a gateway on the local network: the client resolves the
 * gateway's host name to the address that service discovery finds, and other names as usual.
 */
class OkHttpFactory(private val discoverGatewayAddress: suspend () -> String?) {

    constructor(serviceResolver: ServiceResolver) : this({ serviceResolver.resolveHostAddress(GATEWAY_SERVICE_TYPE) })

    suspend fun createClient(host: String): OkHttpClient =
        OkHttpClient.Builder()
            .dns(OverrideDnsResolver(host, discoverGatewayAddress()))
            .build()

    companion object {
        private const val GATEWAY_SERVICE_TYPE = "_http._tcp"
    }
}
