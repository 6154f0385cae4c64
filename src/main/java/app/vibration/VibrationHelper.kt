/*
 * Plays vibration patterns on a Vibrator, choosing by SDK level among the APIs available: a
 * repeating ringtone waveform tagged with a ringtone usage, and single or double clicks as
 * predefined effects or timed fallbacks. Every play method first checks hasVibrator and does
 * nothing without one, while cancelVibration stops whatever is running.
 */
package app.vibration

import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationHelper(
    private val vibrator: Vibrator
) {
    /**
     * The pattern is off 0 ms, on 1000 ms, off 1000 ms; with the repeat index 1 used below it
     * restarts at the on segment, so it loops one second on, one second off until cancelled.
     */
    private val ringtoneTimings = longArrayOf(0, 1000, 1000)
    private val clickDuration = 50L
    /**
     * The legacy double click has no delay, 50 ms on, 100 ms off, then 50 ms on; it is played with
     * repeat -1, so it runs once.
     */
    private val clickPattern = longArrayOf(0, clickDuration, 100, clickDuration)

    private fun createRingtoneEffect(): VibrationEffect {
        val amplitudes = intArrayOf(0, VibrationEffect.DEFAULT_AMPLITUDE, 0)
        return VibrationEffect.createWaveform(ringtoneTimings, amplitudes, 1)
    }

    private fun createClickEffect(): VibrationEffect {
        return VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
    }

    private fun createDoubleClickEffect(): VibrationEffect {
        return VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK)
    }

    private fun vibrateWithAttributes() {
        val attributes = VibrationAttributes.Builder()
            .setUsage(VibrationAttributes.USAGE_RINGTONE)
            .build()
        vibrator.vibrate(createRingtoneEffect(), attributes)
    }

    @Suppress("DEPRECATION")
    private fun vibrateWithAudioAttributes() {
        val usage = AudioAttributes.USAGE_NOTIFICATION_RINGTONE
        val audioAttributes = AudioAttributes.Builder().setUsage(usage).build()
        vibrator.vibrate(createRingtoneEffect(), audioAttributes)
    }

    @Suppress("DEPRECATION")
    private fun vibrateWaveformLegacy() {
        val repeat = 1
        vibrator.vibrate(ringtoneTimings, repeat)
    }

    fun vibrateRingtone() {
        if (vibrator.hasVibrator()) {
            when {
                // The newest API is tried first: from API 33, VibrationAttributes mark the usage
                // as ringtone; from API 26, AudioAttributes do; older devices get the bare
                // waveform.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> vibrateWithAttributes()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> vibrateWithAudioAttributes()
                else -> vibrateWaveformLegacy()
            }
        }
    }

    @Suppress("DEPRECATION")
    fun vibrateClick() {
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(createClickEffect())
            } else {
                vibrator.vibrate(clickDuration)
            }
        }
    }

    @Suppress("DEPRECATION")
    fun vibrateDoubleClick() {
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(createDoubleClickEffect())
            } else vibrator.vibrate(clickPattern, -1)
        }
    }

    fun cancelVibration() {
        vibrator.cancel()
    }
}
