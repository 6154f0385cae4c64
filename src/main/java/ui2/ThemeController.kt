/*
 * Picks a theme resource id for an interface and resets night mode to follow the system.
 * resolveResId loads the interface's appearance into settings and calls applyNightMode. It then
 * returns the dialog or normal resource of the stored theme.
 */
package ui2

import android.app.UiModeManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import app.model.InterfaceAppearance
import app.model.ThemeColor
import app.prefs.PreferenceStore

class ThemeController(
    private val prefsRepository: PreferenceStore,
    private val uiRepository: ObjectRepository,
    private val uiModeManager: UiModeManager
    ) {
    /**
     * Overwritten on every resolve, and null when the stream emits nothing.
     */
    private var settings: InterfaceAppearance? = null
    /**
     * Updated only when a stored theme supplies an id, so a miss keeps the earlier value.
     */
    var resId: Int? = null

    // Falls back to the VELRETEC theme when the interface has no theme set.
    suspend fun resolveResId(dark: Boolean, userId: Long? = null): Int {
        val id = userId ?: prefsRepository.observeCurrentInterfaceId().await()
        settings = uiRepository.observeObjects(id).awaitSingleOrNull()
        // Runs on every call, whatever the value of dark.
        applyNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, UiModeManager.MODE_NIGHT_AUTO)
        // For example, when dark is true and no settings are stored, this is null. The method then
        // returns VELRETEC.resId and leaves resId unchanged.
        val integer = if (dark) settings?.theme?.resIdDialog else settings?.theme?.resId
        if (integer != null) resId = integer
        return integer ?: ThemeColor.VELRETEC.resId
    }

    // API 31+ sets the mode on UiModeManager; older versions go through AppCompatDelegate on the main thread.
    private fun applyNightMode(defaultMode: Int, mode: Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) uiModeManager.setApplicationNightMode(mode)
        else Handler(Looper.getMainLooper()).post { applyDefaultNightMode(defaultMode) }
    }

    private fun applyDefaultNightMode(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
