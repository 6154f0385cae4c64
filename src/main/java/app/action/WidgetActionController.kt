/*
 * Turns widget taps, toggles, slider moves and thermostat changes into device commands and pinned
 * scene shortcuts. Most public methods delegate to one of two handlers: invokeRpc on the
 * RpcInvoker when the interface type is OREGANO, and the UiActionHandler otherwise. When a caller
 * passes only an object id, the controller loads that object's actions from the ObjectRepository
 * and picks one from the current indication. Scene clicks first check the PIN repository and may
 * pin a shortcut whose icon is built with BitmapEditor, then send the object's CLICK action. The
 * handlers after deleteWidget are thin aliases that route each tile event to one of these paths.
 */
package app.action

import timber.log.Timber

import android.content.Context
import androidx.core.graphics.drawable.IconCompat
import app.connection.CodedOption
import app.connection.WidgetState as Indication
import app.connection.ModeBase
import app.connection.ScheduleMode
import app.connection.Toggle
import app.core.BitmapEditor
import app.dalnora.PinRepository
import app.model.Action
import app.model.ClickState
import app.model.ServerType as InterfaceType
import app.model.ThemeColor
import app.model.WidgetAction
import app.resources.ResourcesRepository
import app.shortcut.SceneShortcutManager
import app.widget.SceneWidget
import app.widget.WidgetItem
import app.model.WidgetContent
import widget.DimmerWidget
import app.widget.sync.WidgetSync
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcParamType
import io.reactivex.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingle
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withContext
import ui2.ObjectRepository
import widget.DimmerComponent

/**
 * Holds no mutable state of its own, so calls may come in any order; each method acts only through
 * the injected collaborators.
 */
class WidgetActionController(private val objectManagerInteractionHandler: UiActionHandler,
                             private val oreganoInteractionHandler: RpcInvoker,
                             private val uiRepository: ObjectRepository,
                             private val favouritesRepository: WidgetSync,
                             private val shortcutRepository: SceneShortcutManager,
                             private val pinRepository: PinRepository,
                             private val bitmapEditor: BitmapEditor,
                             private val resourcesRepository: ResourcesRepository,
                             private val context: Context) {

    /**
     * Returns the handler's Completable unchanged, so nothing is sent until the caller subscribes,
     * assuming the handler defers its work.
     */
    fun updateWidgetState(id: Long, oregano: Long, state: Toggle, mode: ScheduleMode): Completable {
        return objectManagerInteractionHandler.handleThermostatStateAndMode(id, oregano, state, mode)
    }

    fun updateStateAndModeActions(stateWidgetAction: WidgetAction,
                                  modeWidgetAction: WidgetAction,
                                  state: Toggle,
                                  mode: ScheduleMode
    ): Completable {
        return objectManagerInteractionHandler.handleThermostatV2Click(
            stateWidgetAction,
            modeWidgetAction,
            state,
            mode
        )
    }

    /**
     * Fire-and-forget: any result of handleTargetTempUpdate2 is discarded.
     */
    fun setLevel(id: Long, value: Float){
        objectManagerInteractionHandler.handleTargetTempUpdate2(id, value)
    }

    fun setPowerState(id: Long, state: Boolean): Completable {
        // rxCompletable runs the suspend call only when the returned Completable is subscribed,
        // and once per subscription.
        return rxCompletable { favouritesRepository.updateWidgetVisibility(id, state) }
    }

    /**
     * A CLICK action always wins. Otherwise state must be a non-null Indication: a null state or
     * another CodedOption type makes the cast throw. An active state (Open, Unlocked, Up, OnState,
     * On) picks the OFF action, and Offline or an inactive state picks ON. For example, actions
     * [ON, OFF] with OnOff.On return the OFF action. first throws NoSuchElementException when no
     * action has the wanted event.
     */
    fun selectActionForIndication(actions: List<Action>, state: CodedOption?): Action =
        actions.firstOrNull { it.event == ClickState.CLICK }
            ?: when (state as Indication) {
                is Indication.OpenClose.Open, is Indication.OpenLocked.Unlocked,
                is Indication.UpDown.Up,
                is Indication.Binary.OnState,
                is Indication.OnOff.On -> actions.first { it.event == ClickState.OFF }

                is Indication.OnOff.Offline -> actions.first { it.event == ClickState.ON }

                is Indication.OpenClose.Close,  is Indication.OpenLocked.Locked,
                is Indication.UpDown.Down,
                is Indication.Binary.OffState,
                is Indication.OnOff.Off -> actions.first { it.event == ClickState.ON }
            }

    fun setMode(id: Long, mode: ScheduleMode){
        objectManagerInteractionHandler.sendThermostatMode(id, mode)
    }

    fun setState(id: Long, state: Toggle){
        objectManagerInteractionHandler.sendThermostatState(id, state)
    }

    /**
     * On OREGANO, wa needs non-null objectId and methodId (the !! operators throw otherwise), and
     * the RPC is sent with no parameters; state is used only on the other path.
     */
    fun dispatchAction(interfaceType: InterfaceType, wa: WidgetAction, state: CodedOption? = null) {
        if (interfaceType == InterfaceType.OREGANO) {
            oreganoInteractionHandler.invokeRpc(wa.objectId!!, wa.methodId!!, emptyMap())
        } else {
            objectManagerInteractionHandler.sendWidgetAction2(wa, state)
        }
    }

    /**
     * Sends the mode as the decimal text of its code, so a mode whose code is 2 is sent as "2".
     */
    fun setModeAction(wa: WidgetAction, mode: ModeBase) = setValueAction(wa, mode.code.toString())

    fun performAction(wa: WidgetAction, state: CodedOption?) =
        objectManagerInteractionHandler.sendWidgetAction2(wa, state)

    fun setValueAction(wa: WidgetAction, value: String) = objectManagerInteractionHandler.sendWidgetValue(wa, value)

    suspend fun updateActionValue(wa: WidgetAction, value: String) =
        objectManagerInteractionHandler.sendWidgetValueSuspend(wa, value)

    /**
     * The early returns leave only this method; runClickAction still sends the click afterwards.
     * With no object name, or a name whose PIN is valid, no shortcut is pinned. Otherwise the
     * shortcut is pinned when the PIN is not locked or when no confirmation was requested, so a
     * locked PIN blocks it only when withConfirmation is true.
     */
    private suspend fun runActionFlow(d: SceneWidget.PrimaryComponentData, withConfirmation: Boolean) {
        val name = uiRepository.getObjectName() ?: return
        if (pinRepository.isPinValid(name)) return
        if (!pinRepository.isPinLocked(name) || !withConfirmation) addShortcut(d)
    }

    private fun addShortcut(d: SceneWidget.PrimaryComponentData) =
        shortcutRepository.pinSceneShortcut(d.id, d.text, createIcon(d))

    /**
     * Despite its name, this returns the value from resourcesRepository.getColor.
     * ThemeColor.valueOf needs a ThemeColor whose name matches backgroundColor's name and throws
     * for any other name.
     */
    private fun getIconResId(d: SceneWidget.PrimaryComponentData) =
        resourcesRepository.getColor(ThemeColor.valueOf(d.backgroundColor.name).resId)

    /**
     * The component bitmap is laid over the theme-colour bitmap after alpha 178 is applied to it,
     * and the result becomes the shortcut icon.
     */
    private fun createIcon(d: SceneWidget.PrimaryComponentData): IconCompat {
        val iconBitmap = bitmapEditor.createBitmap(d)
        val iconResBitmap =
            bitmapEditor.applyAlpha(getIconResId(d), 178)
        return IconCompat.createWithBitmap(bitmapEditor.applyBackground(iconBitmap, iconResBitmap))
    }

    /**
     * Arguments are checked in priority order. A widgetAction is sent as is. State plus objectId
     * selects an action from the object's list. objectId alone goes to deleteWidget. When all are
     * null, the exception is thrown at call time rather than through the Completable.
     */
    fun handleClickNewWidget(widgetAction: WidgetAction?,
                    objectId: Long? = null,
                    state: CodedOption? = null): Completable {
        Timber.d("handleOnClickNewWidget(widgetAction: $widgetAction)")
        if (widgetAction != null) {
            // fromAction defers the send until subscription.
            return Completable.fromAction { performAction(widgetAction, state) }
        } else if (state != null && objectId != null) {
            // flatMapCompletable runs one selection and send for every list the repository stream
            // emits, not only the first.
            return uiRepository.observeObjectById(objectId)
                .map { actions -> selectActionForIndication(actions, state) }
                .flatMapCompletable { action -> rxCompletable { objectManagerInteractionHandler.sendAction2(action) } }
        } else if (objectId != null) {
            return deleteWidget(objectId)
        } else {
            throw Exception("All Values are NULL!!!")
        }
    }

    suspend fun runClickAction(
        type: InterfaceType,
        d: SceneWidget.PrimaryComponentData,
        withConfirmation: Boolean
    ) {
        runActionFlow(d, withConfirmation)
        // The object's actions are loaded by the scene id, and only its CLICK action is used. With
        // no CLICK action, the !! below throws NullPointerException.
        val actions = uiRepository.observeObjectById(d.id).awaitSingle()
        val action = actions.firstOrNull { it.event == ClickState.CLICK }
        if (type == InterfaceType.OREGANO)
            oreganoInteractionHandler.invokeRpc(action!!.objectId!!, action.methodId!!, emptyMap())
        else objectManagerInteractionHandler.sendAction2(action!!)
    }

    /**
     * Runs on the IO dispatcher. Only OnOff.On selects actionOff; every other state, null
     * included, selects actionOn, which must be non-null.
     */
    suspend fun runStateAction(interfaceType: InterfaceType,
                               dimmer: DimmerComponent,
                               state: CodedOption?) {
        withContext(Dispatchers.IO) {
            val actionToRun = if (state is Indication.OnOff.On) dimmer.actionOff else dimmer.actionOn
            return@withContext dispatchAction(interfaceType, actionToRun!!)
        }
    }

    /**
     * Unlike handleClickNewWidget, this takes a single awaited list of actions and picks from it
     * with selectActionForIndication, so the same null-state and missing-event rules apply.
     */
    suspend fun selectAndRun(interfaceType: InterfaceType, id: Long, state: CodedOption?) {
        withContext(Dispatchers.IO) {
            val actions = uiRepository.observeObjectById(id).awaitSingle()
            val action = selectActionForIndication(actions, state)
            if (interfaceType == InterfaceType.OREGANO)
                oreganoInteractionHandler.invokeRpc(action.objectId!!, action.methodId!!, emptyMap())
            else objectManagerInteractionHandler.sendAction2(action)
        }
    }

    fun setStringValue(id: Long, value: String) = objectManagerInteractionHandler.handleProgressChanged(id, value)

    /**
     * On OREGANO, objectId, methodId, paramId and paramType must all be non-null, and the RPC
     * carries exactly one parameter whose value is paramValue; action is used only on the other
     * path. On the other path, the handler's Completable is awaited, so any error it reports is
     * thrown from this suspend call.
     */
    suspend fun sendRpcParam(action: WidgetAction,
                           paramValue: String,
                           objectId: String?,
                           interfaceType: InterfaceType,
                           methodId: String?,
                           paramId: String?,
                           paramType: RpcParamType?) {
        withContext(Dispatchers.IO) {
            if (interfaceType == InterfaceType.OREGANO)
                oreganoInteractionHandler.invokeRpc(
                    objectId = objectId!!,
                    methodId = methodId!!,
                    params = mapOf(
                        RpcInvoker.Param(paramId!!, paramType!!) to paramValue
                    )
                )
            else objectManagerInteractionHandler
                .handleProgressChangedNewWidget(action, paramValue).await()
        }

    }

    /**
     * Returns whatever handleThermostatClick returns for the id; the click and scene-roller
     * aliases below route here too.
     */
    fun deleteWidget(id: Long) = objectManagerInteractionHandler.handleThermostatClick(id)

    // The tiles' handlers (WidgetMapper), each joined to the dispatch above.

    suspend fun toggleRequest(interfaceType: InterfaceType, item: WidgetItem, state: CodedOption?) =
        selectAndRun(interfaceType, item.id, state)

    /**
     * content must be a DimmerWidget, or the cast throws ClassCastException.
     */
    suspend fun toggleRequest(interfaceType: InterfaceType, content: WidgetContent, state: CodedOption?) =
        runStateAction(interfaceType, (content as DimmerWidget).dimmerComponent, state)

    suspend fun toggleRequest(interfaceType: InterfaceType, componentId: Long, state: CodedOption?) =
        selectAndRun(interfaceType, componentId, state)

    suspend fun onSceneClick(interfaceType: InterfaceType, d: SceneWidget.PrimaryComponentData, withConfirmation: Boolean) =
        runClickAction(interfaceType, d, withConfirmation)

    fun onSceneDoubleClick(componentId: Long) = deleteWidget(componentId)

    fun onRollerShutterClick(componentId: Long) = deleteWidget(componentId)

    fun onRollerShutterV2Click(componentId: Long) = deleteWidget(componentId)

    fun rollerShutterV3Request(interfaceType: InterfaceType, wa: WidgetAction) = dispatchAction(interfaceType, wa)

    fun thermostatRequest(stateId: Long, modeId: Long, state: Toggle, mode: ScheduleMode) =
        updateWidgetState(stateId, modeId, state, mode)

    fun onThermostatClick(stateAction: WidgetAction, modeAction: WidgetAction, state: Toggle, mode: ScheduleMode) =
        updateStateAndModeActions(stateAction, modeAction, state, mode)

    fun setThermostatMode(modeId: Long, mode: ScheduleMode) = setMode(modeId, mode)

    fun setThermostatState(stateId: Long, state: Toggle) = setState(stateId, state)

    fun onThermostatModeClick(modeAction: WidgetAction, mode: ScheduleMode) = setModeAction(modeAction, mode)

    fun onSystemModeClick(stateAction: WidgetAction, state: Toggle) = setValueAction(stateAction, state.code.toString())

    /**
     * wa is non-null here, so this always takes the fromAction branch.
     */
    fun acControllerRequest(wa: WidgetAction) = handleClickNewWidget(wa)

    fun onAudioRemoteClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    fun onTvRemoteClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    fun onContactSensorClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    fun onContactSensorDoubleClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    fun onMultiSensorClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    fun onUniversalSliderClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    fun onScheduleClick(wa: WidgetAction?, id: Long?, state: CodedOption?) = handleClickNewWidget(wa, id, state)

    /**
     * Only wa is forwarded, and objectId and value are ignored; with wa null, handleClickNewWidget
     * gets all nulls and throws.
     */
    fun onEventScheduleClick(wa: WidgetAction?, objectId: String?, value: String?) = handleClickNewWidget(wa)

    /**
     * These four change handlers send the raw string value through handleProgressChanged without
     * any conversion.
     */
    fun onSliderValueChange(id: Long, value: String) = setStringValue(id, value)

    fun onBrightnessChange(id: Long, value: String) = setStringValue(id, value)

    fun onHueChange(id: Long, value: String) = setStringValue(id, value)

    fun onSaturationChange(id: Long, value: String) = setStringValue(id, value)

    suspend fun sendSliderValue(action: WidgetAction,
                                paramValue: String,
                                objectId: String?,
                                interfaceType: InterfaceType,
                                methodId: String?,
                                paramId: String?,
                                paramType: RpcParamType?) =
        sendRpcParam(action, paramValue, objectId, interfaceType, methodId, paramId, paramType)

}
