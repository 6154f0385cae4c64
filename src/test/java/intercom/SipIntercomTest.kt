/*
 * Tests SipIntercom against a local SIP peer, door, that accepts account 100 with password secret
 * on a loopback port. Each test drives login, connect, acceptCall, endCall or hangUp and waits on
 * authState() or callStateFlow for the state that should follow, failing after five seconds. What
 * the door received is read from its received and answers queues through next, which skips entries
 * until one matches. The door is closed after every test.
 */
package intercom

import android.content.Context
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.call.CallState
import app.credentials.AuthState
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import standin.sip.SipPeerStandIn

@RunWith(AndroidJUnit4::class)
class SipIntercomTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val door = SipPeerStandIn("100", "secret")

    // The SIP domain's server is the stand-in on loopback.
    private val intercom = SipIntercom(context, context.getSystemService(AudioManager::class.java)) {
        InetSocketAddress(InetAddress.getLoopbackAddress(), door.port)
    }

    @After
    fun close() = door.close()

    /**
     * The wait ends on the first emitted value equal to value.
     */
    private fun <T> await(flow: Flow<T>, value: T) = runBlocking { withTimeout(5000) { flow.first { it == value } } }

    /**
     * generateSequence would stop at a null, but error throws first, so a silent peer fails with a
     * message instead.
     */
    private fun <T> BlockingQueue<T>.next(matching: (T) -> Boolean): T =
        generateSequence { poll(5, TimeUnit.SECONDS) ?: error("nothing more from the stand-in") }.first(matching)

    /**
     * Leaves the intercom registered with a call from "Gate" in IncomingReceived.
     */
    private fun ringingCall() {
        door.ring("Gate") // before the app registers, as a call announced by push
        intercom.login("100", "secret", "sip.home")
        await(intercom.callStateFlow, CallState.IncomingReceived)
    }

    @Test
    fun registersOnlyWithTheAccountsPassword() {
        intercom.login("100", "wrong", "sip.home")
        // A wrong password ends in Failed. The later login on the same instance still reaches Ok,
        // so retrying works.
        await(intercom.authState(), AuthState.Failed)

        intercom.login("100", "secret", "sip.home")
        await(intercom.authState(), AuthState.Ok)
    }

    @Test
    fun answeredCallOpensTheMainLockAndEndsWhenTheDoorHangsUp() {
        ringingCall()
        assertEquals("Gate", intercom.fetchCallData()?.label)

        runBlocking { intercom.acceptCall() }
        await(intercom.callStateFlow, CallState.StreamsRunning)
        intercom.openMainLock()
        // openMainLock sends an INFO whose text must be exactly "INFO 1". next skips any earlier
        // messages.
        assertEquals("INFO 1", door.received.next { it.startsWith("INFO") })

        door.hangUp()
        await(intercom.callStateFlow, CallState.Released)
    }

    @Test
    fun decliningTheRingingCallAnswersDecline() {
        ringingCall()

        intercom.endCall()

        // Provisional answers below 200, such as 180, are skipped, and 603 Decline is expected as
        // the final answer.
        assertEquals(603, door.answers.next { it >= 200 })
        await(intercom.callStateFlow, CallState.Released)
    }

    @Test
    fun callDialledAfterADeclinedOneIsRecordedUnderTheDialledNumber() {
        ringingCall()
        intercom.endCall()
        await(intercom.callStateFlow, CallState.Released)
        // After the decline, currentCall still reports the missed caller's label.
        assertEquals("Gate", intercom.currentCall()?.label) // the missed call's caller

        intercom.connect("200", "sip.home")
        await(intercom.callStateFlow, CallState.StreamsRunning)
        intercom.hangUp()

        // The history lists the newest call first: the dialled call under its number, then the
        // declined one under its caller.
        assertEquals(listOf("200", "Gate"), intercom.callHistory().map { it.label })
    }

    @Test
    fun outgoingCallRunsUntilHungUp() {
        intercom.login("100", "secret", "sip.home")
        await(intercom.authState(), AuthState.Ok)

        intercom.connect("200", "sip.home")
        await(intercom.callStateFlow, CallState.StreamsRunning)
        intercom.hangUp()

        // hangUp on an established call sends BYE to the door.
        assertEquals("BYE", door.received.next { it == "BYE" })
        await(intercom.callStateFlow, CallState.Released)
    }
}
