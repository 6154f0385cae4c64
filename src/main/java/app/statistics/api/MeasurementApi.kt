/*
 * Declares the measurement service's HTTP endpoints as a Retrofit interface and builds clients for
 * it. The companion shares one OkHttp client and one Moshi instance across all clients; the OkHttp
 * client uses the project's DNS resolver and a logging interceptor. Each createApi call builds a
 * new Retrofit instance, and its base URL comes from serviceUrl when that is set, otherwise from
 * the environment.
 */
package app.statistics.api

import api.DnsResolver
import com.velretec.mygrenton.model.statistics.api.Converter
import com.velretec.mygrenton.model.statistics.api.StatisticsObjectDto
import com.velretec.mygrenton.model.statistics.api.StatisticsResponse
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MeasurementApi {
    /**
     * The leading slash makes this path start at the host root, so any path in the base URL is
     * dropped.
     */
    @GET("/measurement/{measurementKey}/metadata")
    suspend fun getMetadata(
        @Path("measurementKey") measurementKey: String,
    ): List<StatisticsObjectDto>

    /**
     * Retrofit leaves out `from` when it is null, and it repeats `objectNames[]` once for each
     * list entry; an empty list adds none.
     */
    @GET("/measurement/{measurementKey}")
    suspend fun getMeasurement(
        @Path("measurementKey") measurementKey: String,
        @Query("period") period: String,
        @Query("from") from: String?,
        @Query("objectNames[]") objectNames: List<String>,
    ): StatisticsResponse

    /**
     * Both base URLs end in a slash, which Retrofit requires.
     */
    sealed class Environment(val baseUrl: String) {
        data object Production : Environment("https://media-measurement.vendor.example/")
        data object Dev : Environment("https://media-measurement.dev.vendor.example/")
    }

    companion object {
        /**
         * The address that every environment's requests go to instead of its host, e.g. a stand-in
         * for the measurement service on this machine; null keeps the hosts.
         */
        @Volatile
        var serviceUrl: String? = null

        private val httpClient =
            HttpLoggingInterceptor().apply {
                // With level NONE the interceptor logs nothing.
                level = HttpLoggingInterceptor.Level.NONE
            }
        private val retrofit =
            OkHttpClient.Builder()
                .dns(DnsResolver)
                .addInterceptor(httpClient)
                .build()

        private val moshi = Moshi.Builder().add(Converter).build()

        /**
         * serviceUrl is read on each call, so changing it affects only APIs created afterwards.
         */
        fun createApi(environment: Environment): MeasurementApi =
            Retrofit.Builder()
                .baseUrl(serviceUrl ?: environment.baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(retrofit)
                .build()
                .create(MeasurementApi::class.java)
    }
}
