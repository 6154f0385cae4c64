/*
 * Builds a Completable that triggers a scene's action for the widgets under a label, gated by two
 * PIN checks. The interface id from getObjectName travels through each stage in a Pair so that
 * later checks can use it. If validatePin returns true, the chain fails with
 * InterfaceLockException. It fails with WidgetLockException when isPinLocked returns true and the
 * chosen widget is locked. Otherwise it passes the first object found for the scene's first
 * component to sendAction3.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.clu.CluClient
import app.dalnora.PinRepository
import com.velretec.mygrenton.viewmodel.InterfaceLockException
import com.velretec.mygrenton.viewmodel.WidgetLockException
import ui2.ObjectRepository
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxSingle
import app.widget4.WidgetType2 as WidgetType

class ComponentCommandViewModel(
    private val uiRepository: ObjectRepository,
    private val cluCommsRepository: CluClient,
    private val pinRepository: PinRepository,
) : ViewModel() {

    fun lockComponent(componentLabel: String): Completable =
        rxSingle { uiRepository.getObjectName()!! }
            .flatMap { externalInterfaceId ->
                rxSingle {
                    Pair(
                        externalInterfaceId,
                        pinRepository.validatePin(externalInterfaceId)
                    )
                }
            }
            .map { (externalInterfaceId, pinLocked) ->
                if (pinLocked) throw InterfaceLockException()
                // From the next step on, the chain is a Maybe. An empty result from observeLabel
                // or from a later lookup completes it without sending any action.
                externalInterfaceId
            }
            .flatMapMaybe { externalInterfaceId ->
                uiRepository.observeLabel(componentLabel)
                    .map { Pair(externalInterfaceId, it) }
            }
            .map { (externalInterfaceId, components) ->
                Pair(externalInterfaceId, components.map { it.widgetId })
            }
            .flatMap { (externalInterfaceId, ids) ->
                uiRepository.observeObjectsAndLeds(ids)
                    .map { Pair(externalInterfaceId, it) }
            }
            .map { (externalInterfaceId, objects) ->
                Pair(externalInterfaceId, objects.filter {
                    // Only SCENE widgets are kept, and the next step takes the first one. With no
                    // scene left, widgets[0] throws IndexOutOfBoundsException and the chain
                    // errors.
                    it.widget.type == WidgetType.SCENE
                })
            }
            .map { (externalInterfaceId, widgets) -> Pair(externalInterfaceId, widgets[0]) }
            .flatMap { (externalInterfaceId, widget) ->
                rxMaybe {
                    Pair(
                        pinRepository.isPinLocked(externalInterfaceId),
                        widget
                    )
                }
            }
            .map { (widgetLocked, widget) ->
                if (widgetLocked && widget.widget.isLocked) throw WidgetLockException()
                // The first component's id selects the object to look up. ignoreElement then drops
                // the sent object, so callers see only completion or an error.
                widget
            }
            .map { it.components[0].id }
            .flatMap { actionComponentId ->
                uiRepository.observeObjectById(actionComponentId)
            }
            .doOnSuccess { cluCommsRepository.sendAction3(it[0]) }
            .ignoreElement()
}
