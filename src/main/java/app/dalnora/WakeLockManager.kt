package app.dalnora

import android.os.PowerManager

/**
 * Holds a proximity screen-off wake lock.
 *
 * @param powerManager Used to create the wake lock.
 */
class WakeLockManager(private val powerManager: PowerManager) {

    private var wakeLock: PowerManager.WakeLock? = null

    fun releaseWakeLock() {
        // release wake lock if we don't need it anymore
        if (wakeLock != null && wakeLock!!.isHeld) {
            // Acquired without a timeout, so the lock stays held until this release.
            wakeLock!!.release()
            wakeLock = null
        }
    }

    /**
     * Reuses the stored lock when one exists, so the held lock can always be released through
     * releaseWakeLock.
     */
    fun acquireWakeLock() {
        wakeLock = wakeLock ?: powerManager.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, WakeLockManager::class.simpleName
        )
        if (!wakeLock!!.isHeld) {
            wakeLock!!.acquire()
        }
    }
}
