/*
 * Publishes primary and background colours for the current interface's theme through uiState.
 * observeState starts two main-thread collectors: one for interface id changes in preferences and
 * one for session command signals. Each looks up the interface object and, if one is found, emits
 * new ThemeColors from that interface's theme colour. The theme resource id comes from
 * ThemeController, and clearTheme resets it to null.
 */
package app.viewmodel

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.ui2.BaseViewModel
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import ui2.ObjectRepository
import ui2.ThemeController

class ThemeViewModel internal constructor(
    private val themeRepository: ThemeController,
    private val uiRepository: ObjectRepository,
    private val sharedPrefsRepository: PreferenceStore,
    private val resourcesRepository: ResourcesRepository,
    private val customizationState: SessionState,
) : BaseViewModel() {

    val uiState = MutableStateFlow(ThemeColors())

    /**
     * Recomputed on every read, so a changed resource id in the theme controller applies to the
     * next ThemeColors built.
     */
    private val theme
        get() = resolveTheme()

    private fun resolveTheme(): Resources.Theme {
        // Falls back to R.style.AppTheme when no id is set; the !! throws if the repository
        // returns no theme for that id.
        return resourcesRepository.themeFor(themeId ?: R.style.AppTheme)!!
    }

    val themeId: Int? get() = themeRepository.resId

    override fun observeState(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Main) {
            // Only non-null ids that differ from the previous one trigger a lookup.
            sharedPrefsRepository.interfaceIdFlow
                .filterNotNull()
                .distinctUntilChanged()
                .collect(this@ThemeViewModel::onThemeIdChanged)
        }

        viewModelScope.launch(Dispatchers.Main) {
            customizationState.commandChannel.collect(this@ThemeViewModel::onUiStateChanged)
        }
    }

    private suspend fun onUiStateChanged(uiState: Unit) {
        // The command carries no data, so the current interface id is read again from preferences.
        val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        val lastInterface = uiRepository.observeObjects(interfaceId).awaitSingleOrNull()
        if (lastInterface != null) {
            this.uiState.emit(ThemeColors(resourcesRepository.getColor(lastInterface.theme.resId)))
        }
    }

    private suspend fun onThemeIdChanged(interfaceId: Long) {
        val lastInterface = uiRepository.observeObjects(interfaceId).awaitSingleOrNull()
        if (lastInterface != null) {
            uiState.emit(ThemeColors(resourcesRepository.getColor(lastInterface.theme.resId)))
        }
    }

    suspend fun updateDarkMode(useDarkMode: Boolean) = themeRepository.resolveResId(useDarkMode)

    fun clearTheme() {
        themeRepository.resId = null
    }

    /**
     * Defaults resolve colour attributes against the current theme at construction; the handlers
     * pass only primaryColor, so the background still comes from the theme.
     */
    inner class ThemeColors(
        val primaryColor: Int = resourcesRepository.resolveAttr(R.attr.colorPrimary, theme),
        val primaryBackgroundColor: Int = resourcesRepository.resolveAttr(R.attr.colorPrimaryBackground, theme),
    )
}
