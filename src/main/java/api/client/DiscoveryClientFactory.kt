/*
 * Holds Moshi and OkHttpFactory so a DiscoveryApi can be obtained for a host with one argument.
 * Each call builds a new service.
 */
package api.client

import com.squareup.moshi.Moshi
import network.OkHttpFactory

class DiscoveryClientFactory(
    private val moshi: Moshi,
    private val okHttpFactory: OkHttpFactory
) {

    suspend fun createDiscoveryApi(host: String): DiscoveryApi {
        return DiscoveryApi.createApi(host, moshi, okHttpFactory)
    }
}
