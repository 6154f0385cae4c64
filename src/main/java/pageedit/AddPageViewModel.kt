/*
 * Drives a screen that creates a new page for the interface given by pageId, sharing a draft Page
 * through SessionState. Creation puts a draft with a default icon into the session and mirrors
 * that icon into state. onResume re-reads the session icon, so an icon changed elsewhere appears
 * when the screen returns. setPageName writes the typed name to both state and draft. addPage
 * appends the page to the session's page list, clears the draft and navigates back, while cancel
 * only clears the draft.
 */
package pageedit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.ContactInfo
import app.dalnora.SessionState
import app.model.Page
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import app.ui2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull

class AddPageViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    @Assisted private val pageId: Long,
) : BaseViewModel() {

    companion object {

        /**
         * Passes pageId into the assisted factory; the unchecked cast relies on callers requesting
         * AddPageViewModel.
         */
        fun provideFactory(
            assistedFactory: Factory,
            pageId: Long,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(pageId) as T
            }
        }
    }

    @AssistedFactory
    interface Factory {

        fun create(pageId: Long): AddPageViewModel
    }

    data class State(
        val pageName: String = "",
        val pageIconName: String? = null,
        val pageIconUnicode: String? = null,
    )

    val state: MutableStateFlow<State> = MutableStateFlow(State())

    private val defaultPageName = "page"

    init {
        // The default icon name also serves as the lookup key for its glyph, so state starts with
        // a matching name and unicode pair.
        val defaultPageIconUnicode = fontIconUnicodeResolver.getIcon(defaultPageName)
        state.update {
            it.copy(pageIconName = defaultPageName, pageIconUnicode = defaultPageIconUnicode)
        }
        // The draft starts with id 0 and an empty name, and only setPageName fills that name in.
        customizationState.session = Page(
            id = 0,
            interfaceId = pageId,
            number = 0,
            name = "",
            icon = defaultPageName,
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        customizationState.session?.let {
            val iconName = it.icon
            // A null icon leaves both icon fields null instead of looking one up.
            val iconUnicode = iconName?.let(fontIconUnicodeResolver::getIcon)
            state.update { current ->
                current.copy(
                    pageIconName = iconName,
                    pageIconUnicode = iconUnicode
                )
            }
        }
    }

    fun addPage() {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the page list already held in the session and waits for the repository's first
            // emission only when that list is null; no emission gives an empty list.
            val pages =
                (customizationState.zones
                    ?: uiRepository.observeCluObjects(pageId).awaitSingleOrNull())
                    .orEmpty()
                    .toMutableList()
            pages.add(
                Page(
                    id = -System.currentTimeMillis(),
                    interfaceId = pageId,
                    number = pages.size,
                    name = state.value.pageName.trim(),
                    icon = state.value.pageIconName,
                    definedByUser = true
                )
            )
            customizationState.zones = pages
            // Clearing the draft here means a later open of this screen starts from the init
            // defaults.
            customizationState.session = null
            customizationState.isConnected = true
            navigator.navigateBack()
        }
    }

    fun cancel() {
        viewModelScope.launch {
            customizationState.session = null
            navigator.navigateBack()
        }
    }

    fun goBack() {
        viewModelScope.launch {
            // Moves on to the ContactInfo destination with id 0 rather than popping the back
            // stack.
            navigator.navigate(ContactInfo.destination(0L))
        }
    }

    fun setPageName(text: String) {
        state.update { it.copy(pageName = text) }
        // copy through a safe call keeps a null session null, so the name reaches the draft only
        // while one exists.
        customizationState.session = customizationState.session?.copy(
            name = text
        )
    }
}
