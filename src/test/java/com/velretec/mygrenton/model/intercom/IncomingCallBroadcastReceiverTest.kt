/*
 * Sends phone-state broadcasts to IncomingCallBroadcastReceiver while an intercom call is ringing,
 * and checks that answering the phone declines the intercom call. The test application returns
 * whatever object the test stores in its component field, so the receiver's injector sets the
 * test's SipIntercom as its call repository. The intercom reaches a local SIP peer on loopback,
 * which rings first and queues the response codes it gets back.
 */
package com.velretec.mygrenton.model.intercom

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.call.CallState
import injection.GeneratedComponentManager
import intercom.SipIntercom
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import receiver.BaseBroadcastReceiver
import standin.sip.SipPeerStandIn

/** An application whose component injects the receiver with the test's call repository. */
class ReceiverTestApplication : Application(), GeneratedComponentManager {
    /**
     * Must be set before onReceive runs, since getGeneratedComponent reads it.
     */
    lateinit var component: Any

    override fun getGeneratedComponent(): Any = component
}

@RunWith(AndroidJUnit4::class)
@Config(application = ReceiverTestApplication::class)
class IncomingCallBroadcastReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<ReceiverTestApplication>()
    private val door = SipPeerStandIn("100", "secret")
    /**
     * The lambda gives the server address as loopback at the local peer's port.
     */
    private val intercom = SipIntercom(app, app.getSystemService(AudioManager::class.java)) {
        InetSocketAddress(InetAddress.getLoopbackAddress(), door.port)
    }

    @After
    fun close() = door.close()

    private fun phoneState(state: String) =
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)

    @Test
    fun pickingUpAPhoneCallEndsTheRingingIntercomCall() {
        // The injector runs when the receiver is injected and assigns this intercom as its
        // callRepository.
        app.component = BaseBroadcastReceiver.Injector { it.callRepository = intercom }
        // Ringing before login means the call arrives as soon as the intercom registers.
        door.ring()
        intercom.login("100", "secret", "sip.home")
        runBlocking { withTimeout(5000) { intercom.callStateFlow.first { it == CallState.IncomingReceived } } }
        val receiver = IncomingCallBroadcastReceiver()

        receiver.onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_RINGING))
        // RINGING on its own leaves the intercom call active.
        assertTrue(intercom.isActive())
        receiver.onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK))

        // The peer first gets 180 Ringing for the incoming call, then 603 Decline after OFFHOOK.
        // poll returns null after five seconds, which fails the comparison.
        assertEquals(listOf(180, 603), listOf(door.answers.poll(5, TimeUnit.SECONDS), door.answers.poll(5, TimeUnit.SECONDS)))
        runBlocking { withTimeout(5000) { intercom.callStateFlow.first { it == CallState.Released } } }
    }
}
