/*
 * Checks, through Robolectric's shadow vibrator, that starting the ringtone vibration does nothing
 * while the ringer is silent, vibrates in vibrate mode, and that stopping cancels the vibration.
 */
package app.vibration

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class RingtoneVibrationControllerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val vibrator = context.getSystemService(Vibrator::class.java)
    private val audioManager = context.getSystemService(AudioManager::class.java)
    /**
     * The controller wraps the real system services, so the shadows see what it does to them.
     */
    private val controller = RingtoneVibrationController(VibrationHelper(vibrator), audioManager)

    @Test
    fun ringsByVibrationUntilStoppedUnlessTheDeviceIsSilenced() {
        audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
        controller.startRingtoneVibration()
        assertFalse(shadowOf(vibrator).isVibrating)

        // The same controller is started again; only the ringer mode has changed.
        audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        controller.startRingtoneVibration()
        assertTrue(shadowOf(vibrator).isVibrating)

        controller.stopRingtoneVibration()
        assertTrue(shadowOf(vibrator).isCancelled)
    }
}
