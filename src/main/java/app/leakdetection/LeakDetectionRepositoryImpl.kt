package app.leakdetection

import logging.Logger

/**
 * No leak detector is part of this build (such tools are debug-only libraries and none is a
 * dependency), so the choice is only logged here; PrivacySettingsManager stores it.
 */
class LeakDetectionRepositoryImpl : LeakDetectionRepository {
    override fun setEnabled(enabled: Boolean) {
        Logger.debug("Leak detection enabled: $enabled")
    }
}
