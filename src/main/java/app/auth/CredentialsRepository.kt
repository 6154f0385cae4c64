package app.auth

import com.auth0.android.Auth0
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.velretec.mygrenton.model.oregano.local.socket.dto.SnapshotMessageDto
import java.util.Date

/**
 * The cloud account: the credentials of the signed-in user, kept in the auth SDK's
 * SharedPreferencesStorage under the keys its CredentialsManager uses, and the last gateway
 * snapshot, which the cloud interface request carries. [auth0] is the sign-in service's account
 * (client id and domain), which the web login and logout go to.
 */
class CredentialsRepository(private val storage: SharedPreferencesStorage, private val auth0: Auth0) {

    fun getAuth0(): Auth0 = auth0

    private var snapshot: SnapshotMessageDto.Data? = null

    /**
     * The signed-in user, read from the stored ID token; null when no account is logged in.
     */
    fun checkAccountLogin(): UserProfile? = getCredentials()?.user

    /**
     * Null until credentials are saved, and again after clearCredentials.
     */
    fun getCredentials(): Credentials? {
        val accessToken = storage.retrieveString(KEY_ACCESS_TOKEN) ?: return null
        return Credentials(
            storage.retrieveString(KEY_ID_TOKEN).orEmpty(),
            accessToken,
            storage.retrieveString(KEY_TOKEN_TYPE).orEmpty(),
            storage.retrieveString(KEY_REFRESH_TOKEN),
            Date(storage.retrieveLong(KEY_EXPIRES_AT) ?: 0L),
            storage.retrieveString(KEY_SCOPE),
        )
    }

    fun saveCredentials(credentials: Credentials) {
        storage.store(KEY_ID_TOKEN, credentials.idToken)
        storage.store(KEY_ACCESS_TOKEN, credentials.accessToken)
        storage.store(KEY_TOKEN_TYPE, credentials.type)
        storage.store(KEY_REFRESH_TOKEN, credentials.refreshToken)
        storage.store(KEY_EXPIRES_AT, credentials.expiresAt.time)
        storage.store(KEY_SCOPE, credentials.scope)
    }

    fun clearCredentials() {
        KEYS.forEach(storage::remove)
    }

    /**
     * The user's name and e-mail, the two lines an account row shows; both null without a user.
     */
    fun toUserProfile(userProfile: UserProfile?): Pair<String?, String?> =
        userProfile?.name to userProfile?.email

    fun getSnapshot(): SnapshotMessageDto.Data? = snapshot

    fun setSnapshot(snapshot: SnapshotMessageDto.Data?) {
        this.snapshot = snapshot
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "com.auth0.access_token"
        const val KEY_REFRESH_TOKEN = "com.auth0.refresh_token"
        const val KEY_ID_TOKEN = "com.auth0.id_token"
        const val KEY_TOKEN_TYPE = "com.auth0.token_type"
        const val KEY_EXPIRES_AT = "com.auth0.expires_at"
        const val KEY_SCOPE = "com.auth0.scope"
        val KEYS = listOf(KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_ID_TOKEN, KEY_TOKEN_TYPE, KEY_EXPIRES_AT, KEY_SCOPE)
    }
}
