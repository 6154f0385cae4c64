package leakdetection

/**
 * Turns the app's memory-leak detection on or off.
 */
interface LeakDetectionRepository {
    fun setEnabled(enabled: Boolean)
}
