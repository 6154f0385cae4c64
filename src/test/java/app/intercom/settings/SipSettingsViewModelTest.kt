package app.intercom.settings

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.credentials.CredentialStore
import app.permission.PermissionChecker
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import call.push.IntercomPushSync
import callpush.CallPushApi
import callpush.CallPushService
import com.velretec.mygrenton.model.db.AppDatabase
import crypto.AesCipher
import intercom.SipIntercom
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import push.SnsPushManager
import standin.sip.SipPeerStandIn
import ui2.ObjectRepository

@RunWith(AndroidJUnit4::class)
class SipSettingsViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val door = SipPeerStandIn("100", "secret")
    private val intercom = SipIntercom(context, context.getSystemService(AudioManager::class.java)) {
        InetSocketAddress(InetAddress.getLoopbackAddress(), door.port)
    }
    private val prefs = PreferenceStore(context, AesCipher())
    private val credentials = CredentialStore(prefs)
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val viewModel = SipSettingsViewModel(
        intercom,
        credentials,
        object : AnalyticsRepository {
            override fun track(event: AnalyticsEvent) {}
        },
        PermissionChecker(context),
        IntercomPushSync(CallPushService(CallPushApi.create()), credentials, intercom, SnsPushManager(context, ObjectRepository(prefs, db))),
        ResourcesRepository(context),
    )
    /**
     * createUnsafe skips the main-thread checks; the lifecycle is never moved, since onStart is
     * called directly.
     */
    private val screen = object : LifecycleOwner {
        override val lifecycle: Lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    @After
    fun close() {
        door.close()
        db.close()
    }

    @Test
    fun showsTheStoredAccountOnceRegistered() {
        // Saved before onStart so the view model finds an account when it starts.
        runBlocking { credentials.saveCredentials("100", "secret") }

        viewModel.onStart(screen)

        val registered = "100" to "Registered"
        fun shown() = viewModel.state.value.let { it.sipConfigDescription to it.registrationStatusDescription }
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
        // posted state updates run.
        repeat(100) {
            if (shown() != registered) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }
        }
        assertEquals(registered, shown())
    }
}
