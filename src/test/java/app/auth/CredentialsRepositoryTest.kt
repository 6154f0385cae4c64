/*
 * Checks that CredentialsRepository keeps credentials in SharedPreferencesStorage. A fresh store
 * reads as empty. Saved credentials come back field by field through a new instance. The account
 * id and the profile come from the ID token's claims. Clearing leaves nothing for later instances
 * to read.
 */
package app.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.auth0.android.Auth0
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.result.Credentials
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CredentialsRepositoryTest {

    /**
     * Each call builds a new repository, so anything read later can only come from storage and not
     * from the instance that wrote it.
     */
    private fun repository() = ApplicationProvider.getApplicationContext<Context>().let {
        CredentialsRepository(SharedPreferencesStorage(it), Auth0(it))
    }

    // An unsigned ID token for {"sub":"auth0|42","name":"Ann Smith","email":"ann@example.com"}.
    private val idToken = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9." +
        "eyJzdWIiOiJhdXRoMHw0MiIsIm5hbWUiOiJBbm4gU21pdGgiLCJlbWFpbCI6ImFubkBleGFtcGxlLmNvbSJ9.c2ln"

    @Test
    fun credentialsAreStoredReadBackAndCleared() {
        assertNull(repository().checkAccountLogin())
        // The Credentials arguments are, in order: ID token, access token, type, refresh token,
        // expiry and scope.
        repository().saveCredentials(Credentials(idToken, "access", "Bearer", "refresh", Date(1_700_000_000_000), "openid"))

        val stored = repository()
        val credentials = stored.getCredentials()!!
        assertEquals(listOf("access", "Bearer", "refresh", "openid"),
            listOf(credentials.accessToken, credentials.type, credentials.refreshToken, credentials.scope))
        // The expiry comes back exact to the millisecond.
        assertEquals(Date(1_700_000_000_000), credentials.expiresAt)
        // The account id is the token's sub claim.
        assertEquals("auth0|42", stored.checkAccountLogin()?.getId())
        // toUserProfile returns the name and email claims as a pair.
        assertEquals("Ann Smith" to "ann@example.com", stored.toUserProfile(credentials.user))

        stored.clearCredentials()
        // A new instance sees the clearing, so the stored entries are gone and not only hidden in
        // one object.
        assertNull(repository().getCredentials())
        assertNull(repository().checkAccountLogin())
    }
}
