/*
 * Declares the Retrofit calls that register and remove a call push registration keyed by a SIP
 * number. create builds an OkHttp client with DnsResolver as its Dns and a logging interceptor,
 * then a Retrofit instance that converts bodies with Gson.
 */
package callpush

import com.velretec.mygrenton.model.notification.push.call.CallPushRequest
import api.DnsResolver
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface CallPushApi {
    /**
     * The request goes out as a JSON body and the reply is parsed into the same type, so a non-2xx
     * status makes this suspend call throw.
     */
    @POST("/registration")
    suspend fun register(
        @Header("x-api-key") apiKey: String,
        @Body request: CallPushRequest,
    ): CallPushRequest

    /**
     * Returns the raw Response, so a non-2xx status does not throw and only the caller can notice
     * it.
     */
    @DELETE("/registration/{sipNumber}")
    suspend fun unregister(
        @Header("x-api-key") apiKey: String,
        @Path("sipNumber") sipNumber: String,
    ): Response<Unit>

    companion object {
        fun create(): CallPushApi {
            val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            }
            val client = OkHttpClient.Builder()
                .dns(DnsResolver)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("https://push-proxy.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()

            return retrofit.create(CallPushApi::class.java)
        }
    }
}
