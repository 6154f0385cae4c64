/*
 * Keeps app settings, auth tokens, SIP credentials and the selected interface id in the default
 * SharedPreferences, and each getter reads straight from storage on every access. Every setter
 * goes through putPreference, which picks the typed put call from the runtime type of the value.
 * The SIP number and password pass through AesCipher when written and when read. The current
 * interface id is also sent to a replaying flow before it is written, so collectors see changes
 * without reading storage.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit
import api.client.Environment
import crypto.AesCipher
import io.reactivex.Single
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.UUID

class PreferenceStore(private val context: Context, private val aesCipher: AesCipher) {
    private var _accessToken: String? = null
    private var _refreshToken: String? = null
    private var _gatewayUrl: String? = null
    private var _sipNumber: String? = null
    private var _sipPassword: String? = null
    /**
     * The delegate below reads through this lazy holder, and the interface id flow initializer
     * forces it during construction.
     */
    private val sharedPreferencesLazy = lazy { createSharedPreferences() }
    private val sharedPreferences by sharedPreferencesLazy
    private var leakDetectionEnabled: Boolean = true
    private val defaultEnvironment = Environment.PROD
    private var _environment: Environment = defaultEnvironment
    private var statisticsEnabled: Boolean = true

    // Replays the last known interface id, starting with the stored one
    private val _interfaceIdFlow = MutableSharedFlow<Long?>(replay = 1).also { it.tryEmit(observeCurrentInterfaceId().blockingGet()) }
    /**
     * Starts with the stored id (NO_VALUE, -1, when none was saved), then replays the latest id
     * passed to setCurrentInterfaceId.
     */
    val interfaceIdFlow = _interfaceIdFlow

    private fun createSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Returns NO_VALUE when the key is absent.
     */
    private fun loadCurrentInterfaceId(): Long =
        sharedPreferences.getLong("currentInterfaceId", NO_VALUE)

    suspend fun isAppConfigured(): Boolean = sharedPreferences.getBoolean("isAppConfigured", false)
    fun observeInstallationId(): Single<String> = Single.fromCallable { loadInstallationId() }

    private fun now() = System.currentTimeMillis()

    /**
     * When nothing is stored, a random UUID is created and saved, so later calls return that same
     * id.
     */
    private fun loadInstallationId(): String = sharedPreferences.getString("installationId", "")!!.let { uuid ->
        if (uuid.isEmpty()) {
            UUID.randomUUID().toString().also { putPreference(sharedPreferences, "installationId", it) }
        } else {
            uuid
        }
    }

    val accessToken get() = sharedPreferences.getString("CLU_ACCESS_TOKEN", "")!!
    val cluName get() = sharedPreferences.getString("CLU_NAME", "")!!
    val refreshToken get() = sharedPreferences.getString("CLU_REFRESH_TOKEN", "")!!
    fun observeCurrentInterfaceId(): Single<Long> = Single.fromCallable { loadCurrentInterfaceId() }
    val gatewayUrl get() = sharedPreferences.getString("GATEWAY_URL", "")!!
    /**
     * With the key absent this yields PROD; a stored name matching no Environment constant makes
     * valueOf throw IllegalArgumentException.
     */
    val environment get() = Environment.valueOf(sharedPreferences.getString("OREGANO_ENVIRONMENT", defaultEnvironment.name)!!)
    /**
     * The stored value is the output of aesCipher.encrypt from setSipNumber; with nothing stored,
     * the cipher receives the empty default.
     */
    val sipNumber get() = aesCipher.decrypt(sharedPreferences.getString("KEY_SIP_NUMBER", "")!!)
    val sipPassword get() = aesCipher.decrypt(sharedPreferences.getString("KEY_SIP_PASSWORD", "")!!)
    val isLeakDetectionEnabled get() = sharedPreferences.getBoolean("SECRET_SETTINGS_LEAK_DETECTION", true)
    val isStatisticsEnabled get() = sharedPreferences.getBoolean("SECRET_SETTINGS_STATISTICS_PRODUCTION_ENVIRONMENT_ENABLED", true)

    fun setAppConfigured(appConfigured: Boolean) = putPreference(sharedPreferences, "isAppConfigured", appConfigured)

    fun setLeakDetectionEnabled(enabled: Boolean) {
        leakDetectionEnabled = enabled
        putPreference(sharedPreferences, "SECRET_SETTINGS_LEAK_DETECTION", enabled)
    }

    fun setAccessToken(accessToken: String?) {
        _accessToken = accessToken
        putPreference(sharedPreferences, "CLU_ACCESS_TOKEN", accessToken)
    }

    fun setEnvironment(environment: Environment) {
        _environment = environment
        putPreference(sharedPreferences, "OREGANO_ENVIRONMENT", environment.name)
    }

    fun setRequirePinTimeout(requirePinTimeout: Long) = putPreference(sharedPreferences, "requirePinTimeout", requirePinTimeout)
    /**
     * With nothing stored, this returns the current time at the moment of the read.
     */
    val requirePinTimeout get() = sharedPreferences.getLong("requirePinTimeout", now())

    fun setRefreshToken(refreshToken: String?) {
        _refreshToken = refreshToken
        putPreference(sharedPreferences, "CLU_REFRESH_TOKEN", refreshToken)
    }

    fun setSipNumber(sipNumber: String?) {
        // A null value goes to putPreference as null, which removes the key instead of storing an
        // encrypted value.
        _sipNumber = if (sipNumber != null) aesCipher.encrypt(sipNumber) else null
        putPreference(sharedPreferences, "KEY_SIP_NUMBER", _sipNumber)
    }

    fun setSipPassword(sipPassword: String?) {
        _sipPassword = if (sipPassword != null) aesCipher.encrypt(sipPassword) else null
        putPreference(sharedPreferences, "KEY_SIP_PASSWORD", _sipPassword)
    }

    fun setStatisticsEnabled(enabled: Boolean) {
        statisticsEnabled = enabled
        putPreference(sharedPreferences, "SECRET_SETTINGS_STATISTICS_PRODUCTION_ENVIRONMENT_ENABLED", enabled)
    }

    suspend fun setCurrentInterfaceId(interfaceId: Long) {
        // Collectors get the id before it is written. emit can suspend while a subscriber lags,
        // and that delays the write.
        _interfaceIdFlow.emit(interfaceId)
        putPreference(sharedPreferences, "currentInterfaceId", interfaceId)
    }

    fun setGatewayUrl(gatewayUrl: String?) {
        _gatewayUrl = gatewayUrl
        putPreference(sharedPreferences, "GATEWAY_URL", gatewayUrl)
    }

    companion object {
        const val NO_VALUE = -1L

        private fun putPreference(preferences: SharedPreferences, key: String, value: Any?) =
            preferences.edit {
                when (value) {
                    // Null is routed to putString, and a null string removes the key, for example
                    // setGatewayUrl(null). Any unlisted type, such as Double, reaches the else
                    // branch and throws.
                    null, is String -> putString(key, value as String?)
                    is Long -> putLong(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Float -> putFloat(key, value)
                    else -> throw UnsupportedOperationException("Not yet implemented")
                }
            }
    }
}
