/*
 * Starts ringtone vibration through VibrationHelper unless AudioManager reports silent ringer
 * mode, logging either outcome; stopping always logs and cancels, with no check of ringer mode or
 * of whether vibration was started.
 */
package app.vibration

import android.media.AudioManager
import logging.Logger

class RingtoneVibrationController(
    private val vibrationRepository: VibrationHelper,
    private val audioManager: AudioManager
) {
    private fun isSilentMode(): Boolean {
        // Only silent mode blocks vibration; vibrate and normal modes pass.
        return audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
    }

    fun startRingtoneVibration() {
        if (isSilentMode()) {
            Logger.log("startRingtoneVibration failed, because device is set to silence")
            return
        }
        
        Logger.log("startRingtoneVibration success")
        vibrationRepository.vibrateRingtone()
    }

    fun stopRingtoneVibration() {
        Logger.log("stopRingtoneVibration")
        vibrationRepository.cancelVibration()
    }
}
