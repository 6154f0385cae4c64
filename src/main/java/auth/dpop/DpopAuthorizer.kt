/*
 * Wraps DPoP proof handling from b_2 and keeps the latest server nonce in a shared companion
 * field. createProof takes the token from the Authorization header and passes it, with the current
 * nonce, to b_2.h. handleNonceHeader stores any DPoP-Nonce header from a response, so a nonce must
 * be stored before the next proof can carry it.
 */
package auth.dpop

import android.content.Context
import com.auth0.android.dpop.b_2
import okhttp3.Response
import http.ErrorResponseParser
import http.RequestMethod

class DpopAuthorizer(private val context: Context) {

    fun reset() {
        b_2.g(context)
    }

    fun createProof(request: String, httpMethod: RequestMethod, header: Map<String, String>): String {
        val authHeader = header["Authorization"]
        // Takes the text after the last space, so "DPoP abc" gives "abc". A header with no spaces
        // is used whole, and a missing header gives null.
        val accessToken = authHeader?.split(" ")?.lastOrNull()
        return b_2.h(request, httpMethod.toString(), accessToken, currentNonce)
    }

    fun getThumbprint(): String {
        reset()
        return b_2.i()
    }

    fun isDpopRequired(url: String, parameters: Map<String, Any?>): Boolean {
        // Token requests other than refreshes always need a proof
        if (url.endsWith("/token")) {
            val grantType = parameters["grant_type"] as? String
            // A token request with grant_type authorization_code returns true here. A grant_type
            // of refresh_token, or a missing one, falls through to b_2.j().
            if (grantType != null && grantType != "refresh_token") return true
        }
        return b_2.j()
    }

    companion object {
        /**
         * Volatile makes a nonce written on one thread visible to readers on other threads.
         */
        @Volatile
        private var dpopNonce: String? = null

        val nonce: String?
            get() = dpopNonce

        val currentNonce: String?
            get() = nonce

        public fun isNonceRequired(response: Response): Boolean {
            // && binds tighter than ||, so this is either a 400 whose error is use_dpop_nonce, or
            // a 401 that b_2.a.k accepts.
            return response.code == 400 && ErrorResponseParser.parse(response).error == "use_dpop_nonce" ||
                response.code == 401 && b_2.a.k(response)
        }

        fun handleNonceHeader(response: Response){
            val nonce: String? = response.headers["DPoP-Nonce"]
            if (nonce != null) {
                synchronized(this) {
                    DpopAuthorizer.setNonce(nonce)
                }
            }
        }

        fun setNonce(value: String?) {
            dpopNonce = value
        }
    }
}
