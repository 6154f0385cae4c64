/*
 * Backs a settings screen that shows and edits feature flag overrides, a server environment
 * choice, two reporting switches and stored auth tokens. onCreate reads every source on the IO
 * dispatcher and publishes them in one State copy. Each setter writes through its repository, then
 * patches only its own field of the flow. Feature flag rows carry click listeners that call back
 * into updateFeatureFlag, which saves the flag and rewrites that row's selection. Because onCreate
 * replaces every field at once, values it read earlier overwrite any change a setter published
 * before it finishes.
 */
package app.settings4

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import api.client.Environment
import app.auth.CredentialsRepository
import app.dalnora.PrivacySettingsManager
import app.model.FeatureFlag
import app.prefs.PreferenceStore
import app.settings.RadioGroupSetting
import app.ui2.BaseViewModel
import com.velretec.mygrenton.R
import com.auth0.android.result.Credentials
import com.velretec.mygrenton.view.settings.preference.RadioGroupPreference.Data as RadioOption
import featureflags.FeatureFlagSynchronizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.resources.ResourcesRepository

/**
 * Five repositories are injected: flags, privacy and server settings, string resources, auth
 * credentials, and plain preferences; all state for the screen lives in the one flow below.
 */
class SettingsViewModel(
    private val featureFlagRepository: FeatureFlagSynchronizer,
    private val secretSettingsRepository: PrivacySettingsManager,
    private val resourcesRepository: ResourcesRepository,
    private val velretecAccountAuth0Repository: CredentialsRepository,
    private val sharedPrefsRepository: PreferenceStore
) : BaseViewModel() {

    /**
     * Starts at State defaults (empty lists, false switches, empty token strings) until onCreate's
     * single update lands.
     */
    private val _uiState = MutableStateFlow(State())
    val uiState = _uiState

    /**
     * Does all repository reads off the main thread, then publishes them together in one atomic
     * update.
     */
    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            // feature flags
            val featureFlags =
                featureFlagRepository.mergeFeatureFlags()
                    .map { featureFlag ->
                        buildFlagSetting(featureFlag)
                    }

            // oregano environment
            val oreganoEnvironmentOptions =
                Environment.entries.map {
                    // Key and title are both the enum name, so setOreganoEnvironment can turn the
                    // key back into an Environment with valueOf; the stored server is reread for
                    // each entry.
                    RadioOption(
                        key = it.name,
                        title = it.name,
                        isSelected = secretSettingsRepository.getStoredServer() == it
                    )
                }

            // auth0 token
            val credentials = velretecAccountAuth0Repository.getCredentials()

            // production enabled reporting information
            val leakDetectionEnabled = secretSettingsRepository.isLeakDetectionAllowed()
            val statisticsProductionEnvironment = secretSettingsRepository.isRemoteStatisticsAllowed()

            // Missing credentials show as empty strings, the same as the State default, so the
            // screen cannot tell "no credentials" from an empty token.
            val auth0AccessToken =
                credentials?.accessToken ?: ""
            val auth0RefreshToken =
                credentials?.refreshToken ?: ""

            val cluAccessToken =
                sharedPrefsRepository.accessToken
            val cluRefreshToken =
                sharedPrefsRepository.refreshToken

            _uiState.update { currentState ->
                currentState.copy(
                    featureFlagSettings = featureFlags,
                    leakDetectionEnabled = leakDetectionEnabled,
                    statisticsProductionEnvironment = statisticsProductionEnvironment,
                    oreganoEnvironmentOptions = oreganoEnvironmentOptions,
                    auth0AccessToken = auth0AccessToken,
                    auth0RefreshToken = auth0RefreshToken,
                    cluAccessToken = cluAccessToken,
                    cluRefreshToken = cluRefreshToken
                )
            }
        }
    }

    /**
     * Reads the value back from the repository after writing, so the switch shows what was stored
     * rather than what was requested.
     */
    fun setLeakDetectionEnabled(isEnabled: Boolean) {
        secretSettingsRepository.setLeakDetectionAllowed(isEnabled)
        _uiState.update { currentState ->
            currentState.copy(leakDetectionEnabled = secretSettingsRepository.isLeakDetectionAllowed())
        }
    }

    fun setOreganoEnvironment(optionKey: String) {
        // valueOf throws for a key that is not an Environment name; the keys passed in come from
        // the options built from Environment.entries.
        secretSettingsRepository.setStoredServer(Environment.valueOf(optionKey))
        _uiState.update { currentState ->
            currentState.copy(
                oreganoEnvironmentOptions =
                    Environment.entries.map {
                        // The whole list is rebuilt so that only the entry equal to the newly
                        // stored server is selected and the old selection clears.
                        RadioOption(
                            key = it.name,
                            title = it.name,
                            isSelected = secretSettingsRepository.getStoredServer() == it
                        )
                    }
            )
        }
    }

    /**
     * Same write-then-reread pattern as setLeakDetectionEnabled, applied to the remote statistics
     * setting.
     */
    fun setProductionEnvironment(isEnabled: Boolean) {
        secretSettingsRepository.setRemoteStatisticsAllowed(isEnabled)
        _uiState.update { currentState ->
            currentState.copy(statisticsProductionEnvironment = secretSettingsRepository.isRemoteStatisticsAllowed())
        }
    }

    /**
     * Maps the tri-state isSet to exactly one selected option: true selects ON, false selects OFF,
     * null selects NOT_SET. For example, isSet = false gives a row with only OFF selected. The
     * listener captures this flag instance and passes the clicked key to updateFeatureFlag.
     */
    private fun buildFlagSetting(featureFlag: FeatureFlag): RadioGroupSetting =
        RadioGroupSetting(
            title = featureFlag.name,
            values =
                listOf(
                    RadioOption(
                        key = FeatureFlagOption.ON.name,
                        title = resourcesRepository.getString(R.string.pref_feature_flag_on),
                        isSelected = featureFlag.isSet == true
                    ),
                    RadioOption(
                        key = FeatureFlagOption.OFF.name,
                        title = resourcesRepository.getString(R.string.pref_feature_flag_off),
                        isSelected = featureFlag.isSet == false
                    ),
                    RadioOption(
                        key = FeatureFlagOption.NOT_SET.name,
                        title = resourcesRepository.getString(R.string.pref_feature_flag_not_set),
                        isSelected = featureFlag.isSet == null
                    )
                ),
            onClickListener = {
                updateFeatureFlag(featureFlag, it)
            }
        )

    fun updateAuth0AccessToken(accessToken: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Saves only when credentials already exist: a new Credentials copies every field but
            // swaps in the edited access token. With no stored credentials nothing is saved, but
            // the state below still shows the typed value.
            velretecAccountAuth0Repository.getCredentials()?.let { Credentials(it.idToken, accessToken, it.type, it.refreshToken, it.expiresAt, it.scope) }?.let {
                velretecAccountAuth0Repository.saveCredentials(it)
            }

            _uiState.update { currentState ->
                currentState.copy(auth0AccessToken = accessToken)
            }
        }
    }

    fun updateAuth0RefreshToken(refreshToken: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Mirrors updateAuth0AccessToken, replacing only the refresh token in the rebuilt
            // Credentials.
            velretecAccountAuth0Repository.getCredentials()?.let { Credentials(it.idToken, it.accessToken, it.type, refreshToken, it.expiresAt, it.scope) }?.let {
                velretecAccountAuth0Repository.saveCredentials(it)
            }

            _uiState.update { currentState ->
                currentState.copy(auth0RefreshToken = refreshToken)
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the auth0 token setters, which launch on
     * IO.
     */
    fun setCluAccessToken(accessToken: String) {
        sharedPrefsRepository.setAccessToken(accessToken)

        _uiState.update { currentState ->
            currentState.copy(cluAccessToken = accessToken)
        }
    }

    fun setCluRefreshToken(refreshToken: String) {
        sharedPrefsRepository.setRefreshToken(refreshToken)

        _uiState.update { currentState ->
            currentState.copy(cluRefreshToken = refreshToken)
        }
    }

    private fun updateFeatureFlag(
        featureFlag: FeatureFlag,
        flagOption: String
    ) {
        // The option key names a FeatureFlagOption, whose booleanForm becomes the new isSet; for
        // example, "NOT_SET" gives null.
        val updatedFeatureFlag = featureFlag.copy(isSet = FeatureFlagOption.valueOf(flagOption).booleanForm)

        // Launched without a dispatcher argument, so it runs on viewModelScope's default
        // dispatcher; the state is patched only after updateFlag returns.
        viewModelScope.launch {
            featureFlagRepository.updateFlag(updatedFeatureFlag)

            // updating the ui state
            val featureFlagSettings = _uiState.value.featureFlagSettings.toMutableList()
            // Rows are matched by title, which buildFlagSetting sets to the flag name, so the
            // clicked flag's row is located that way.
            val indexOfFeatureFlag = featureFlagSettings.indexOfFirst { featureFlagSetting -> featureFlagSetting.title == featureFlag.name }
            val featureFlagSetting = featureFlagSettings[indexOfFeatureFlag]

            // Finds the position of the clicked key among the row's options; with the order built
            // in buildFlagSetting, "ON" gives 0 and "NOT_SET" gives 2.
            val indexOfSelectedOption =
                featureFlagSetting.values
                    .map { radioOption -> radioOption.copy(isSelected = false) }
                    .indexOfFirst { radioOption -> radioOption.key == flagOption }

            val selectedOptionRadio =
                featureFlagSetting.values
                    .map { radioOption -> radioOption.copy(isSelected = false) }[indexOfSelectedOption]
                    .copy(isSelected = true)

            // Clears every option, then sets only the clicked one, so exactly one radio is
            // selected; for "OFF" the result is [false, true, false].
            val updatedTitleValues =
                featureFlagSetting.values
                    .map { radioOption -> radioOption.copy(isSelected = false) }
                    .toMutableList()
                    .apply { this[indexOfSelectedOption] = selectedOptionRadio }

            // Writes into a copied list, so the update below publishes a new list instead of
            // mutating the one already in the state.
            featureFlagSettings[indexOfFeatureFlag] =
                featureFlagSetting.copy(
                    values = updatedTitleValues
                )

            _uiState.update { currentState ->
                currentState.copy(featureFlagSettings = featureFlagSettings)
            }
        }
    }

    /**
     * Each name doubles as a radio key, and booleanForm holds the matching FeatureFlag.isSet
     * value, including null for "not set".
     */
    private enum class FeatureFlagOption(val booleanForm: Boolean?) {
        ON(true),
        OFF(false),
        NOT_SET(null)
    }

    /**
     * Immutable snapshot of the screen; every change goes through copy inside _uiState.update.
     */
    data class State(
        val featureFlagSettings: List<RadioGroupSetting> = emptyList(),
        val leakDetectionEnabled: Boolean = false,
        val statisticsProductionEnvironment: Boolean = false,
        val oreganoEnvironmentOptions: List<RadioOption> = emptyList(),
        val auth0AccessToken: String = "",
        val auth0RefreshToken: String = "",
        val cluAccessToken: String = "",
        val cluRefreshToken: String = ""
    )
}
