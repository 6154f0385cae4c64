/*
 * Loads the available font icons and records the chosen one in a shared session state. On create,
 * it fills the session for screenId if none is set, then builds one item per icon set and marks
 * the one matching the session's icon. A click moves the selection, stores the icon id in the
 * session and navigates back.
 */
package iconpicker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import ui2.ObjectRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class IconPickerViewModelImpl @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState:SessionState,
    private val navigator: Navigator,

    @Assisted private val screenId: Long,
) : BaseIconPickerViewModel(navigator){
    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {

            // The fetch happens only when no session exists yet, so an existing session, including
            // earlier edits, is kept as it is.
            if(customizationState.session==null){
                customizationState.session = uiRepository.fetchCluster(screenId)
            }

            val fontIcons = fontIconUnicodeResolver.iconSets
            state.update {
                it.copy(
                    icons = fontIcons.map { (iconId, iconSet) ->
                        IconItem(
                            id = iconId,
                            fontIconUnicode = iconSet.unicode,
                            selected =  iconId==customizationState.session?.icon
                        )
                    }
                )
            }
        }

    }

    override fun onIconClick(iconItem: IconItem) {
        viewModelScope.launch(Dispatchers.Default) {
            val modList = state.value.icons.map { it.copy(selected = false) }.toMutableList()
            val index = modList.indexOfFirst { iconItem.id == it.id }
            // Every entry was cleared above, so only this slot ends up selected. For example,
            // clicking the third of five icons leaves only index 2 true.
            modList[index] = iconItem.copy(selected = true)
            state.update { it.copy(icons = modList) }

            // With a null session, the safe call leaves it null, so the chosen icon is shown in
            // the list but not stored.
            customizationState.session = customizationState.session?.copy(icon = iconItem.id)

            navigator.navigateBack()
        }
    }
    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            screenId: Long,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The assisted factory supplies the other dependencies, so only screenId has to be
            // passed here.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored; this factory only ever builds IconPickerViewModelImpl.
                return assistedFactory.create(screenId) as T
            }
        }
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(screenId: Long): IconPickerViewModelImpl
    }
}
