package app.dalnora

import api.client.Environment
import api.client.CloudInterfaceApi
import api.client.CloudInterfaceApiProvider
import app.auth.CredentialsRepository
import com.velretec.mygrenton.model.oregano.local.http.dto.MyVelretecInterfaceRequestDto
import java.util.Locale

/**
 * OreganoDalnoRa sends interface requests to the Oregano API.
 * It builds the request payload and keeps an API instance for the currently stored server.
 *
 * @property oreganoRemoteInterfaceApiFactory Used to create API instances.
 * @property secretSettingsRepository Provides the stored server environment.
 * @property velretecAccountAuth0Repository Repository for user credentials and snapshot data.
 */
class OreganoDalnoRa(
    private val oreganoRemoteInterfaceApiFactory: CloudInterfaceApiProvider,
    private val secretSettingsRepository: PrivacySettingsManager,
    private val velretecAccountAuth0Repository: CredentialsRepository,
) {

    /**
     * Cached API instance to avoid unnecessary re-creation.
     */
    private var cachedApi: CloudInterfaceApi? = null

    /**
     * Cached server environment for the API.
     */
    private var cachedServer: Environment = secretSettingsRepository.getStoredServer()

    /**
     * Retrieves the currently supported language.
     * If the device's language is not supported, defaults to English.
     *
     * @return The language code, e.g., "en" for English.
     */
    private fun supportedLanguage(): String = when (val language = currentLanguage()) {
        "pl", "en" -> language
        else -> "en"
    }

    /**
     * Retrieves the current platform's default language.
     *
     * @return The current language code (e.g., "en", "pl").
     */
    private fun currentLanguage(): String = Locale.getDefault().language

    /**
     * Specifies the page grouping configuration for the interface.
     *
     * @return The grouping configuration object.
     */
    private fun pageGrouping() = MyVelretecInterfaceRequestDto.PageGrouping(
        type = "tag",
        tagName = "loc",
    )

    /**
     * Specifies the widget grouping configuration for the interface.
     *
     * @return The widget grouping configuration object.
     */
    private fun widgetsGrouping() = MyVelretecInterfaceRequestDto.WidgetsGrouping(
        type = "funcArea",
    )

    /**
     * Sends an interface request to the Oregano API.
     * This method includes an authorization token and language preference for the request.
     *
     * @return The response from the API request.
     */
    suspend fun sendInterfaceRequest() =
        velretecAccountAuth0Repository.getCredentials()?.accessToken!!.let { token ->
            val data = MyVelretecInterfaceRequestDto(
                language = supportedLanguage(),
                pageGrouping = pageGrouping(),
                widgetsGrouping = widgetsGrouping(),
                snapshot = velretecAccountAuth0Repository.getSnapshot()!!
            )
            // Reached only when both the credential value and the snapshot are present. Either one
            // missing throws NullPointerException above, so no request is sent. The token goes out
            // with a "Bearer " prefix, and the language is always "pl" or "en".
            getApi().sendInterfaceSnapshot("Bearer $token", data)
        }

    /**
     * Retrieves or creates the Oregano API instance.
     * If the server configuration has changed, the API is re-created.
     *
     * @return The API instance.
     */
    fun getApi(): CloudInterfaceApi {
        // The first call builds the API from the server read at construction. Any later difference
        // from the stored server is picked up on the next call.
        if (cachedApi == null) {
            cachedApi = oreganoRemoteInterfaceApiFactory.createApi(cachedServer)
        } else if (cachedServer != secretSettingsRepository.getStoredServer()) {
            // The new value is recorded before the API is rebuilt, so the next comparison is
            // against the server the current API uses.
            cachedServer = secretSettingsRepository.getStoredServer()
            cachedApi = oreganoRemoteInterfaceApiFactory.createApi(cachedServer)
        }
        // Non-null here, because either a branch has just assigned it or an earlier call did.
        return cachedApi!!
    }

    companion object
}
