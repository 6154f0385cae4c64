/*
 * Tests MissedCallViewModel's call-back flow with real collaborators. These are an in-memory
 * database holding one interface, a PinRepository on its pinDao, a SipIntercom that never logs in,
 * and an analytics repository that drops every event. The test stores a PIN for "ui-1" and gives
 * the intercom call data for that interface. It then shows a missed call and triggers the action,
 * expecting uiState to ask for the PIN before it exposes the call. Each wait on uiState gives up
 * after five seconds.
 */
package com.velretec.mygrenton.view.briribex.missedcall

import android.content.Context
import android.media.AudioManager
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.call.IntercomCallData
import app.core.Sha256Hasher
import app.dalnora.PinRepository
import app.model.Encryption
import app.model.InterfaceAppearance
import app.model.Pin
import app.model.PushConfig
import app.model.ServerType
import app.model.StatisticsConfig
import app.model.StorageMode
import app.model.ThemeColor
import app.model.UserInterface
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import com.velretec.mygrenton.model.db.AppDatabase
import crypto.AesCipher
import intercom.SipIntercom
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import ui2.ObjectRepository

@RunWith(AndroidJUnit4::class)
class MissedCallViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * allowMainThreadQueries lets the field initializers and the test call the DAOs on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The returned row id is what the call data refers to below.
     */
    private val interfaceId = db.interfaceDao.addUserInterface(
        UserInterface(
            0, "ui-1", 3, "Home", StorageMode.LOCAL, ServerType.OBJECT_MANAGER, 0,
            InterfaceAppearance(ThemeColor.BLUE), Encryption("a2V5", "aXY="), PushConfig(false, false),
            StatisticsConfig(null, null, null),
        ),
    )
    private val intercom = SipIntercom(context, context.getSystemService(AudioManager::class.java))
    private val viewModel = MissedCallViewModel(
        ObjectRepository(PreferenceStore(context, AesCipher()), db),
        PinRepository(Sha256Hasher(), db.pinDao),
        intercom,
        object : AnalyticsRepository {
            override fun track(event: AnalyticsEvent) {}
        },
        ResourcesRepository(context),
    )

    @After
    fun close() = db.close()

    @Test
    fun callingBackAsksForThePinFirstWhenTheInterfaceAsksForItOnCalls() = runBlocking {
        // The PIN row is keyed by the external id "ui-1" and stores the SHA-256 hash of "1234".
        // Its positional flags must make the PIN required for calls, since the state below asks
        // for it.
        db.pinDao.saveRange(Pin("ui-1", Sha256Hasher().hash("1234"), true, false, "DEFAULT", false, true, false, false))
        // The call data ties the call to interfaceId, and the view model reports that interface as
        // "ui-1" when it asks for the PIN.
        intercom.setCallData(IntercomCallData(interfaceId = interfaceId, sipNumber = "200"))
        viewModel.showMissedCall("Gate")
        // first suspends until a state with alert text is emitted.
        val shown = withTimeout(5000) { viewModel.uiState.first { it.alertText != null } }
        assertEquals("Missed call from Gate", shown.alertText)
        Thread.sleep(200) // the view model reads the call right after it shows the text

        viewModel.handleMissedCallAction()

        // inactivePin carries the external id of the interface whose PIN has to be entered.
        assertEquals("ui-1", withTimeout(5000) { viewModel.uiState.first { it.inactivePin != null } }.inactivePin)
        // loadCurrentCall then publishes the call with the SIP number "200" set above.
        viewModel.loadCurrentCall() // the PIN was entered
        assertEquals("200", withTimeout(5000) { viewModel.uiState.first { it.call != null } }.call?.sipNumber)
    }
}
