package api

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The object manager of a home controller, at the address that a QR code or the user gives: it
 * serves the interface file by its hash to a known installation.
 */
interface ApiService {

    @GET("interface/{hash}")
    suspend fun fetchInterfaceByHash(@Path("hash") hash: String): ResponseBody

    companion object {
        fun create(ip: String, installationId: String): ApiService {
            // Every request names the installation that asks.
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("installationId", installationId).build())
                }
                .build()
            return Retrofit.Builder()
                .baseUrl(ip)
                .client(client)
                .build()
                .create(ApiService::class.java)
        }
    }
}
