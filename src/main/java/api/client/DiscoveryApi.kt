/*
 * Retrofit service that fetches the discovery document from the root path of a given host over
 * HTTPS. createApi takes its OkHttp client from OkHttpFactory, keyed by host, then builds Retrofit
 * with a Moshi converter that decodes into CluDiscoveryResponseDto.
 */
package api.client

import com.velretec.mygrenton.model.oregano.local.http.dto.CluDiscoveryResponseDto
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import network.OkHttpFactory
import retrofit2.http.GET

interface DiscoveryApi {

    @GET("/")
    suspend fun fetchDiscovery(): CluDiscoveryResponseDto

    companion object {
        suspend fun createApi(
            host: String,
            moshi: Moshi,
            okHttpFactory: OkHttpFactory
        ): DiscoveryApi {
            val okHttpClient = okHttpFactory.createClient(host)

            return Retrofit.Builder()
                .baseUrl("https://$host")
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient)
                .build()
                .create(DiscoveryApi::class.java)
        }
    }
}
