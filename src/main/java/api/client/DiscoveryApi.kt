package api.client

import com.velretec.mygrenton.model.oregano.local.http.dto.CluDiscoveryResponseDto
import com.squareup.moshi.Moshi
import ku.Retrofit
import mu.MoshiConverterFactory
import network.OkHttpFactory
import nu.GET

interface DiscoveryApi {

    /**
     * Fetches the root path of the host.
     */
    @GET("/")
    suspend fun fetchDiscovery(): CluDiscoveryResponseDto

    companion object {
        suspend fun createApi(
            host: String,
            moshi: Moshi,
            okHttpFactory: OkHttpFactory
        ): DiscoveryApi {
            val okHttpClient = okHttpFactory.createClient(host)

            // Always HTTPS on the given host, using the client the factory builds for that host.
            return Retrofit.Builder()
                .baseUrl("https://$host")
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient)
                .build()
                .create(DiscoveryApi::class.java)
        }
    }
}
