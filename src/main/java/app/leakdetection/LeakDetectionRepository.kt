package app.leakdetection

/**
 * Switches memory-leak detection on or off.
 */
interface LeakDetectionRepository {
    fun setEnabled(enabled: Boolean)
}
