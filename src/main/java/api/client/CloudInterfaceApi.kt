/*
 * Declares a Retrofit service that posts an interface snapshot to a cloud endpoint, plus a factory
 * that builds it. create3 wires three things together: an OkHttp client carrying the given logging
 * interceptor, a Moshi converter for the JSON body, and a base URL whose host includes the
 * environment's urlPart when one is set.
 */
package api.client

import com.velretec.mygrenton.model.oregano.local.http.dto.MyVelretecInterfaceRequestDto
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import okhttp3.logging.HttpLoggingInterceptor

interface CloudInterfaceApi {

    /**
     * The caller passes the full Authorization header value. The raw response body comes back
     * without being parsed.
     */
    @POST("/mg-interface")
    suspend fun sendInterfaceSnapshot(
        @Header("Authorization") token: String,
        @Body snapshot: MyVelretecInterfaceRequestDto
    ): ResponseBody

    companion object {
        fun create3(
            moshi: Moshi,
            httpLoggingInterceptor: HttpLoggingInterceptor,
            oreganoEnvironment: Environment
        ): CloudInterfaceApi {
            // Each call to create3 builds a new client.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build()

            // A null urlPart gives host api.vendor.example, while urlPart "x" gives
            // api.x.vendor.example.
            val environment = if (oreganoEnvironment.urlPart == null) "" else ".${oreganoEnvironment.urlPart}"

            return Retrofit.Builder()
                .baseUrl("https://api${environment}.vendor.example")
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient)
                .build()
                .create(CloudInterfaceApi::class.java)
        }
    }
}
