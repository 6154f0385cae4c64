// Stand-in for the sign-in service (the OpenID Connect server that the Auth0 SDK logs the account in with), served
// over HTTPS on loopback by OkHttp's MockWebServer with a certificate made at start (okhttp-tls):
// GET /authorize signs in the user that the stand-in is given and sends the browser back to redirect_uri with a
// one-time code and the state it got; POST /oauth/token exchanges that code when the client, the redirect_uri and
// the PKCE code_verifier (its SHA-256 is the code_challenge) match, answering an access and a refresh token and an ID
// token signed RS256 with a key made at start (iss, aud, sub, exp, iat, the authorize request's nonce, and the user's
// name, e-mail and picture); GET /.well-known/jwks.json gives that key; GET /v2/logout sends the browser back to
// returnTo. A run trusts the certificate through `trustStore`. Start it alone with main() (see stubs/README.md).
package standin.signin

import com.squareup.moshi.Moshi
import java.io.Closeable
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.net.URLEncoder
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class SignInStandIn(private val user: User, port: Int = 0) : Closeable {

    class User(val sub: String, val name: String, val email: String, val picture: String)

    /** What an authorize request asked for, kept under the code it was answered with. */
    private class Grant(val clientId: String, val redirectUri: String, val codeChallenge: String, val nonce: String?, val scope: String?)

    private val server = MockWebServer()
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val random = SecureRandom()
    private val base64Url = Base64.getUrlEncoder().withoutPadding()
    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName(LOOPBACK).build()
    private val signingKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val keyId = UUID.randomUUID().toString()
    private val grants = ConcurrentHashMap<String, Grant>()

    /** Every request received. */
    val requests = LinkedBlockingQueue<RecordedRequest>()

    /** The sign-in domain (host and port) that the app's Auth0 account is pointed at. */
    val domain: String get() = "$LOOPBACK:${server.port}"

    /** The issuer that the ID tokens name, the address that the SDK checks them against. */
    private val issuer: String get() = "https://$domain/"

    /** A JKS trust store holding this stand-in's certificate, for a run to trust it (`javax.net.ssl.trustStore`). */
    val trustStore: File by lazy {
        val store = KeyStore.getInstance("JKS").apply {
            load(null, null)
            setCertificateEntry("signin-stand-in", certificate.certificate)
        }
        File.createTempFile("signin-stand-in", ".jks").apply {
            deleteOnExit()
            outputStream().use { store.store(it, "stand-in".toCharArray()) }
        }
    }

    init {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
                return when ("${request.method} ${url.encodedPath}") {
                    "GET /authorize" -> authorize(url)
                    "POST /oauth/token" -> token(request.body.readUtf8())
                    "GET /.well-known/jwks.json" -> ok(mapOf("keys" to listOf(jwk())))
                    "GET /v2/logout" -> url.queryParameter("returnTo")?.let { redirect(it) } ?: MockResponse().setBody("Logged out")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(InetAddress.getByName(LOOPBACK), port)
    }

    /** Signs the user in and sends the browser back to the app with a code for what was asked. */
    private fun authorize(url: HttpUrl): MockResponse {
        val clientId = url.queryParameter("client_id")
        val redirectUri = url.queryParameter("redirect_uri")
        val challenge = url.queryParameter("code_challenge")
        if (clientId == null || redirectUri == null || challenge == null || url.queryParameter("response_type") != "code" ||
            url.queryParameter("code_challenge_method") != "S256"
        ) {
            return MockResponse().setResponseCode(400)
        }
        val code = randomToken()
        grants[code] = Grant(clientId, redirectUri, challenge, url.queryParameter("nonce"), url.queryParameter("scope"))
        val state = url.queryParameter("state")?.let { "&state=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        return redirect(redirectUri + (if ('?' in redirectUri) "&" else "?") + "code=" + URLEncoder.encode(code, "UTF-8") + state)
    }

    /** Exchanges a code once, for the client and redirect_uri that it was given to and the verifier of its challenge. */
    private fun token(body: String): MockResponse {
        val form = runCatching { json.fromJson(body) as? Map<*, *> }.getOrNull() ?: return error(400, "invalid_request", "The body is no JSON object")
        if (form["grant_type"] != "authorization_code") return error(403, "unsupported_grant_type", "Unsupported grant type")
        val grant = grants.remove(form["code"])
        if (grant == null || grant.clientId != form["client_id"] || grant.redirectUri != form["redirect_uri"]) {
            return error(403, "invalid_grant", "Invalid authorization code")
        }
        val verifier = form["code_verifier"] as? String
        if (verifier == null || base64Url.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())) != grant.codeChallenge) {
            return error(403, "invalid_grant", "Failed to verify code verifier")
        }
        val now = Instant.now().epochSecond
        val claims = mapOf(
            "iss" to issuer, "aud" to grant.clientId, "sub" to user.sub, "iat" to now, "exp" to now + TOKEN_SECONDS,
            "name" to user.name, "email" to user.email, "picture" to user.picture,
        ) + (grant.nonce?.let { mapOf("nonce" to it) } ?: emptyMap())
        return ok(mapOf(
            "access_token" to randomToken(), "refresh_token" to randomToken(), "id_token" to idToken(claims),
            "token_type" to "Bearer", "expires_in" to TOKEN_SECONDS, "scope" to grant.scope,
        ))
    }

    /** A JWT of these claims, signed RS256 with the stand-in's key. */
    private fun idToken(claims: Map<String, Any?>): String {
        val header = mapOf("alg" to "RS256", "typ" to "JWT", "kid" to keyId)
        val signed = listOf(header, claims).joinToString(".") { base64Url.encodeToString(json.toJson(it).toByteArray()) }
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(signingKey.private)
            update(signed.toByteArray())
            sign()
        }
        return signed + "." + base64Url.encodeToString(signature)
    }

    /** The signing key's public half as a JSON Web Key. */
    private fun jwk(): Map<String, String> {
        val key = signingKey.public as RSAPublicKey
        return mapOf("kty" to "RSA", "use" to "sig", "alg" to "RS256", "kid" to keyId, "n" to unsigned(key.modulus), "e" to unsigned(key.publicExponent))
    }

    private fun unsigned(value: BigInteger): String = base64Url.encodeToString(value.toByteArray().dropWhile { it == 0.toByte() }.toByteArray())

    private fun randomToken(): String = base64Url.encodeToString(ByteArray(32).also(random::nextBytes))

    private fun redirect(location: String) = MockResponse().setResponseCode(302).setHeader("Location", location)

    private fun error(status: Int, error: String, description: String) =
        ok(mapOf("error" to error, "error_description" to description)).setResponseCode(status)

    private fun ok(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toJson(body))

    override fun close() = server.shutdown()

    companion object {
        private const val LOOPBACK = "127.0.0.1"
        private const val TOKEN_SECONDS = 86400L

        /** Signs in one user on a port: port sub email picture name... */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = SignInStandIn(User(args[1], args.drop(4).joinToString(" "), args[2], args[3]), args[0].toInt())
            println("sign-in stand-in on https://${standIn.domain}/ (its certificate in ${standIn.trustStore})")
            Thread.currentThread().join()
        }
    }
}
