package app.dalnora

import api.client.Environment
import app.prefs.PreferenceStore
import leakdetection.LeakDetectionRepository
import statistics.StatisticsProvider

/**
 * Manages privacy-related settings.
 * This class is responsible for storing user preferences and applying them
 * to leak detection and statistics collection.
 *
 * @param sharedPrefsRepository The repository for managing preferences.
 * @param leakDetectionRepository The repository for leak detection functionality.
 * @param remoteStatisticsDataSource The data source for remote statistics collection.
 */
class PrivacySettingsManager(
    private val sharedPrefsRepository: PreferenceStore,
    private val leakDetectionRepository: LeakDetectionRepository,
    private val remoteStatisticsDataSource: StatisticsProvider,
) {
    /**
     * Indicates whether leak detection is enabled.
     */
    private var leakDetectionAllowed: Boolean = true

    /**
     * The currently stored server environment.
     */
    private var storedServer: Environment = sharedPrefsRepository.environment

    /**
     * Indicates whether remote statistics collection is enabled.
     */
    private var remoteStatisticsAllowed: Boolean = true

    /**
     * Gets the current leak detection permission.
     * This method retrieves the leak detection permission from shared preferences.
     */
    fun isLeakDetectionAllowed() = sharedPrefsRepository.isLeakDetectionEnabled

    /**
     * Gets the current storedServer from shared preferences.
     */
    fun getStoredServer() = sharedPrefsRepository.environment

    /**
     * Gets the current remote statistics permission.
     * This method retrieves the remote statistics permission from shared preferences.
     */
    fun isRemoteStatisticsAllowed() = sharedPrefsRepository.isStatisticsEnabled

    /**
     * Applies the stored settings to their respective repositories.
     */
    fun applySettings() {
        // Pushes the persisted choices into the leak detection repository and the statistics
        // provider. The preference writes store the same values that were just read.
        setLeakDetectionEnabled(isLeakDetectionAllowed())
        setRemoteStatisticsEnabled(isRemoteStatisticsAllowed())
    }

    /**
     * Updates the leak detection permission.
     * The value is passed to the leak detection repository and stored in shared preferences.
     */
    fun setLeakDetectionAllowed(value: Boolean) {
        leakDetectionAllowed = value
        setLeakDetectionEnabled(value)
    }

    /**
     * Updates the storedServer in shared preferences.
     * This method sets the current storedServer in shared preferences.
     */
    fun setStoredServer(value: Environment) {
        // After this write getStoredServer returns value, so OreganoDalnoRa.getApi rebuilds
        // its API on its next call.
        storedServer = value
        sharedPrefsRepository.setEnvironment(value)
    }

    /**
     * Updates the remote statistics permission.
     * The value is passed to the statistics data source and stored in shared preferences.
     */
    fun setRemoteStatisticsAllowed(value: Boolean) {
        remoteStatisticsAllowed = value
        setRemoteStatisticsEnabled(value)
    }

    /**
     * Enables or disables leak detection and stores the choice in shared preferences.
     */
    private fun setLeakDetectionEnabled(value: Boolean) {
        // The repository is updated before the preference. If setEnabled throws, the stored choice
        // stays unchanged.
        leakDetectionRepository.setEnabled(value)
        sharedPrefsRepository.setLeakDetectionEnabled(value)
    }

    /**
     * Enables or disables the remote statistics collection permission.
     * This method sets the remote statistics permission in shared preferences.
     */
    private fun setRemoteStatisticsEnabled(value: Boolean) {
        // Same order as for leak detection: the statistics provider first, then the preference.
        remoteStatisticsDataSource.setCacheEnabled(value)
        sharedPrefsRepository.setStatisticsEnabled(value)
    }
}
