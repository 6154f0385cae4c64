/*
 * Loads an interface's stored theme as a ThemeAdapter.Item, and saves a new theme on the IO
 * dispatcher. After each save it sends a ThemeChange on a buffered channel, which themeChanges
 * exposes to the screen as a flow. The change records whether the saved interface is the one the
 * preferences currently hold as current.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.ThemeColor
import app.prefs.PreferenceStore
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import themes.ThemeAdapter
import ui2.ObjectRepository

/**
 * The colour theme of one interface: its stored theme, and saving another. A saved theme of the
 * current interface is a change that the screen applies at once.
 */
class ThemeModeViewModel(
    private val objectRepository: ObjectRepository,
    private val preferenceStore: PreferenceStore,
) : ViewModel() {

    class ThemeChange(private val ofCurrentInterface: Boolean) {
        fun shouldApply() = ofCurrentInterface
    }

    /**
     * The buffer lets saveTheme send without waiting for a collector. receiveAsFlow delivers each
     * change to only one collector.
     */
    private val changes = Channel<ThemeChange>(Channel.BUFFERED)

    fun themeChanges(): Flow<ThemeChange> = changes.receiveAsFlow()

    /**
     * The repository is read on the IO scheduler, and the item is delivered on the main thread.
     */
    fun loadTheme(interfaceId: Long): Maybe<ThemeAdapter.Item> =
        objectRepository.observeObjects(interfaceId)
            .map { ThemeAdapter.Item(it.theme) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun saveTheme(interfaceId: Long, theme: ThemeColor) {
        viewModelScope.launch(Dispatchers.IO) {
            objectRepository.setTheme(interfaceId, theme)
            // The current interface id is read only after the theme has been stored. For example,
            // saving for interface 7 while 7 is current gives shouldApply true.
            changes.send(ThemeChange(interfaceId == preferenceStore.observeCurrentInterfaceId().await()))
        }
    }
}
