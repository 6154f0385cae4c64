/*
 * Checks that syncing the intercom's authentication registers a SIP account only once one is
 * stored. With no credentials the auth state stays null; after number 100 and its secret are
 * saved, a second sync drives the state to Ok against a SIP peer on loopback.
 */
package call.push

import android.content.Context
import android.media.AudioManager
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.credentials.AuthState
import app.credentials.CredentialStore
import app.prefs.PreferenceStore
import callpush.CallPushApi
import callpush.CallPushService
import com.velretec.mygrenton.model.db.AppDatabase
import crypto.AesCipher
import intercom.SipIntercom
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import push.SnsPushManager
import standin.sip.SipPeerStandIn
import ui2.ObjectRepository

@RunWith(AndroidJUnit4::class)
class IntercomPushSyncTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val door = SipPeerStandIn("100", "secret")
    /**
     * The intercom's server address is resolved to the peer's loopback port, so registration never
     * leaves the machine.
     */
    private val intercom = SipIntercom(context, context.getSystemService(AudioManager::class.java)) {
        InetSocketAddress(InetAddress.getLoopbackAddress(), door.port)
    }
    private val prefs = PreferenceStore(context, AesCipher())
    private val credentials = CredentialStore(prefs)
    /**
     * An in-memory database starts empty for each test and is dropped when closed.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val sync = IntercomPushSync(
        CallPushService(CallPushApi.create()), credentials, intercom, SnsPushManager(context, ObjectRepository(prefs, db)),
    )

    @After
    fun close() {
        // The peer's socket and the database are released after each test.
        door.close()
        db.close()
    }

    @Test
    fun setUpRegistersTheStoredSipAccount() {
        sync.syncIntercomAuth()
        assertNull(intercom.authState().value)

        runBlocking { credentials.saveCredentials("100", "secret") }
        sync.syncIntercomAuth()

        // Waits up to 5000 ms for the state flow to emit Ok; on a timeout, withTimeout throws and
        // the test fails.
        runBlocking { withTimeout(5000) { intercom.authState().first { it == AuthState.Ok } } }
    }
}
