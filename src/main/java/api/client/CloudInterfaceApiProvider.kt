/*
 * Holds Moshi and the logging interceptor so callers need only pass an Environment. createApi
 * forwards to CloudInterfaceApi.create3, which builds a new service on each call.
 */
package api.client

import com.squareup.moshi.Moshi
import okhttp3.logging.HttpLoggingInterceptor

class CloudInterfaceApiProvider(
    private val moshi: Moshi,
    private val httpLoggingInterceptor: HttpLoggingInterceptor,
) {

    fun createApi(oreganoEnvironment: Environment): CloudInterfaceApi {
        return CloudInterfaceApi.create3(
            moshi,
            httpLoggingInterceptor,
            oreganoEnvironment
        )
    }
}
