/*
 * Tracks two on/off-style states, one for each of the first two items in componentData.
 * handleAction finds each item's component in an update by id, derives a new state from that
 * component's value and reports whether either state moved. An item absent from the update keeps
 * its previous state. Two subscriptions are set from outside and disposed in release after the
 * base release.
 */
package app.widget

import app.connection.CodedOption
import app.connection.WidgetState
import app.core.isAboveThreshold
import app.model.Component
import app.model.ThemeColor
import app.model.WidgetContent
import io.reactivex.disposables.Disposable
import app.resources.UnicodeIconManager
import app.vibration.VibrationHelper
import app.widget4.WidgetType2

class ToggleComponent(
    id: Long,
    private val title: String,
    enabled: Boolean,
    componentData: Array<WidgetItem>,
    val clickHandler: (Long, CodedOption) -> Unit,
    onDialogItemClick: (ComponentWidget, Int) -> Unit,
    private val readOnly: Boolean,
    private val lockable: Boolean,
    showLockDialog: (suspend () -> Unit) -> Unit,
    val vibrationRepository: VibrationHelper,
    val fontIconUnicodeResolver: UnicodeIconManager,
    val colorRepository: ThemeColor?
) : ComponentWidget(
    COMPONENT_TYPE,
    id,
    enabled,
    componentData.toList(),
    showLockDialog = showLockDialog,
    onDialogItemClick = onDialogItemClick,
    ) {
    /**
     * Private field backing the isEnabled override, seeded from the same constructor value that is
     * also passed to the base class.
     */
    private var enabled: Boolean = enabled

    var firstSubscription: Disposable? = null
    var secondSubscription: Disposable? = null
    /**
     * Both states start as OnOff.Off and keep that until an update carries a component whose id
     * matches.
     */
    var firstState: CodedOption = WidgetState.OnOff.Off()
        private set
    var secondState: CodedOption = WidgetState.OnOff.Off()
        private set
    val isReadOnly: Boolean
        get() = readOnly
    val isLockable: Boolean
        get() = lockable


    override var isEnabled: Boolean
        get() = enabled
        set(enabled) {
            this.enabled = enabled
        }

    /**
     * Requires componentData to hold at least two items, because indices 0 and 1 are read. For
     * example, if the first state goes Off to On and the second is unchanged, the result is true.
     */
    override fun handleAction(update: WidgetContent, value: String): Boolean {
        val firstComponent = update.components.firstOrNull { it.id == componentData[0].id }
        var hasChanged = firstComponent?.let {
            val old = firstState
            firstState = resolveState(it, componentData[0])
            hasChanged(old, firstState)
        } ?: false
        val secondComponent = update.components.firstOrNull { it.id == componentData[1].id }
        secondComponent?.let {
            val old = secondState
            secondState = resolveState(it, componentData[1])
            // secondState is assigned before the OR is evaluated, so both states are always
            // updated even when the first one already changed.
            hasChanged = hasChanged(old, secondState) || hasChanged
        }
        return hasChanged
    }

    override fun release() {
        super.release()
        firstSubscription?.dispose()
        secondSubscription?.dispose()
    }


    private fun hasChanged(a: CodedOption, b: CodedOption): Boolean {
        return a != b
    }

    /**
     * A value above zero maps to On, Open, Unlocked or Up, and any other value to Off, Close,
     * Locked or Down. Other state kinds come back unchanged.
     */
    private fun resolveState(component: Component, item: WidgetItem): CodedOption {
        if (isAboveThreshold(component.value)) {
            // State kinds outside the four listed are returned as the item's own state; a null
            // connectionState throws here.
            return when (item.connectionState) {
                is WidgetState.OnOff -> WidgetState.OnOff.On()
                is WidgetState.OpenClose -> WidgetState.OpenClose.Open()
                is WidgetState.OpenLocked -> WidgetState.OpenLocked.Unlocked()
                is WidgetState.UpDown -> WidgetState.UpDown.Up()
                else -> item.connectionState!!
            }
        }

        return when (item.connectionState) {
            is WidgetState.OnOff -> WidgetState.OnOff.Off()
            is WidgetState.OpenClose -> WidgetState.OpenClose.Close()
            is WidgetState.OpenLocked -> WidgetState.OpenLocked.Locked()
            is WidgetState.UpDown -> WidgetState.UpDown.Down()
            else -> item.connectionState!!
        }
    }

    companion object {
        /**
         * The type id is the enum ordinal, so reordering WidgetType2 changes the value passed to
         * the base class and exposed through componentType.
         */
        private val COMPONENT_TYPE = WidgetType2.ON_OFF_DOUBLE.ordinal
        val componentType: Int
            get() = COMPONENT_TYPE
    }
}
