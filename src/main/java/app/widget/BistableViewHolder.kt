/*
 * Drives a two-part on/off widget card. bind fills in the names and icons of both ToggleComponent
 * entries. onConnected colors the indications and attaches the click streams, and onDisconnected
 * disposes those streams and greys everything out. Each click on a half vibrates, passes through
 * createEmitter with a read-only or lockable flag, then through the debounce, listener and
 * clickable transformers; the listener runs a Completable that calls clickHandler with that half's
 * id and current state. The subscriptions are stored on the widget rather than the holder, so they
 * must be disposed before applyState assigns new ones.
 */
package app.widget

import com.jakewharton.rxbinding2.view.RxView
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.core.ViewRxBindings
import app.core.resolveColor
import app.databinding.OnOffDoubleWidgetBinding
import com.velretec.mygrenton.R
import com.velretec.mygrenton.icons.view.UnicodeIconView
import app.connection.WidgetState
import androidx.fragment.app.FragmentActivity
import control.Symbol
import io.reactivex.Completable
import io.reactivex.Notification
import logging.Logger
import ui.dialog.WidgetDialogFragment

class BistableViewHolder(private val binding: OnOffDoubleWidgetBinding) :
    ComponentWidget.ViewHolder(binding.root) {
    /**
     * Paints both halves from the widget's current states. A half whose state is null keeps its
     * previous state text and tint, but the second name is reset to defaultTextColor in every
     * case. componentData must hold at least two items.
     */
    private fun bindIndications(
        widget: ToggleComponent,
        defaultTextColor: Int
    ) = with(binding) {
        widget.firstState?.let {
            val firstComponentData = widget.componentData[0]
            // Any non-null firstState that is not a WidgetState.OnOff makes the cast below throw a
            // ClassCastException; the same holds for secondState.
            bindIndication(
                widget,
                firstComponentData,
                tvName,
                ivIcon,
                tvState,
                it as WidgetState.OnOff
            )
        }

        tvNameSecond.setTextColor(defaultTextColor)

        widget.secondState?.let {
            val secondComponentData = widget.componentData[1]
            bindIndication(
                widget,
                secondComponentData,
                tvNameSecond,
                ivIconSecond,
                tvStateSecond,
                it as WidgetState.OnOff
            )
        }
    }

    override fun bind(widget: ComponentWidget) = bindBistableWidget(widget as ToggleComponent)

    /**
     * These overrides cast to ToggleComponent, so the holder accepts only that widget type.
     * Connection changes go to applyState and resetDisabledState.
     */
    override fun onConnected(widget: ComponentWidget) = applyState(widget as ToggleComponent)

    override fun onDisconnected(widget: ComponentWidget) = resetDisabledState(widget as ToggleComponent)

    /**
     * Disposing both subscriptions first stops the click streams that the previous applyState
     * created. The views are then disabled and every text and icon is tinted with the disabled
     * color.
     */
    fun resetDisabledState(widget: ToggleComponent) = with(binding) {
        widget.firstSubscription?.dispose()
        widget.secondSubscription?.dispose()

        setClickableEnabled(false)

        @ColorInt
        val disabledTextColor = ContextCompat.getColor(
            binding.cvFunction.context,
            R.color.widget_bistable_connection_state_disabled_text
        )

        tvName.setTextColor(disabledTextColor)
        ivIcon.setTint(disabledTextColor)

        tvNameSecond.setTextColor(disabledTextColor)
        ivIconSecond.setTint(disabledTextColor)

        // The dash placeholders outlive the hiding below: applyState makes the views visible
        // again, and a half whose state is still null then shows "-".
        tvState.text = "-"
        tvState.setTextColor(disabledTextColor)
        tvStateSecond.text = "-"
        tvStateSecond.setTextColor(disabledTextColor)

        tvState.visibility = View.GONE
        tvStateSecond.visibility = View.GONE
    }

    /**
     * Fills in only static content: names and icons come from componentData[0] and [1], and a null
     * icon is passed as an empty string. The current indications are painted and the base bind
     * runs last. Click handling is attached in applyState, not here.
     */
    fun bindBistableWidget(widget: ToggleComponent) = with(binding) {
        tvName.text = widget.componentData[0].text
        val iconManager = widget.fontIconUnicodeResolver
        iconManager.showIcon(ivIcon, widget.componentData[0].icon.orEmpty())

        tvNameSecond.text = widget.componentData[1].text
        val secondIconManager = widget.fontIconUnicodeResolver
        secondIconManager.showIcon(ivIconSecond, widget.componentData[1].icon.orEmpty())

        val defaultTextColor = tvName.context.getColor(R.color.defaultTextColor)

        bindIndications(widget, defaultTextColor)

        super.bind(widget)
    }

    fun applyState(widget: ToggleComponent) = with(binding) {
        val defaultTextColor = tvName.context.getColor(R.color.defaultTextColor)
        tvName.setTextColor(defaultTextColor)

        bindIndications(widget, defaultTextColor)

        setClickableEnabled(true)
        // A click vibrates on every notification and goes through createEmitter gated by
        // isReadOnly. The debounce and clickable transformers act on clPrimary. The subscriber
        // casts each item to Notification, so the composed stream must emit Notification values.
        widget.firstSubscription = RxView.clicks(clPrimary)
            .doOnEach { widget.vibrationRepository.vibrateClick() }
            .flatMap { createEmitter(widget, widget.isReadOnly) }
            .compose(ViewRxBindings.debounceClickTransformer(clPrimary))
            .compose(
                ViewRxBindings.listenerTransformer<Unit>({ buildPrimaryCommand(widget) })
            )
            .compose(ViewRxBindings.clickableTransformer(clPrimary))
            .subscribe { onNotification(it as Notification<*>, widget) }

        // The host context must be BririBexActivity, or the cast throws. Returning true
        // consumes the long press.
        clPrimary.setOnLongClickListener {
            WidgetDialogFragment.newInstance(widget.widgetId).let { dialog ->
                dialog.show(
                    (binding.root.context as FragmentActivity).supportFragmentManager,
                    dialog.tag
                )
            }
            true
        }

        // The second half's click stream, and subscribeClicks for both halves, are attached only
        // when componentData[1] is visible. Otherwise clSecondary is still enabled by
        // setClickableEnabled but has no subscription.
        if (widget.componentData[1].visible) {
            widget.secondSubscription = RxView.clicks(clSecondary)
                .doOnEach { widget.vibrationRepository.vibrateClick() }
                .flatMap { createEmitter(widget, widget.isLockable) }
                .compose(ViewRxBindings.debounceClickTransformer(clSecondary))
                .compose(
                    ViewRxBindings.listenerTransformer<Unit>(
                        { buildSecondaryCommand(widget) }
                    )
                )
                .compose(ViewRxBindings.clickableTransformer(clSecondary))
                .subscribe { onNotification(it as Notification<*>, widget) }

            subscribeClicks(widget, clPrimary)
            subscribeClicks(widget, clSecondary)
        }

        tvState.visibility = View.VISIBLE
        tvStateSecond.visibility = View.VISIBLE
    }

    /**
     * Shows the icon for the state, or for OFF when the state is null. The label is picked through
     * WidgetStateLabels, and the text and icon share one tint color.
     */
    @Suppress("SameParameterValue")
    private fun bindIndication(
        widget: ToggleComponent,
        componentData: WidgetItem,
        nameView: TextView,
        iconView: UnicodeIconView,
        stateView: TextView,
        widgetState: WidgetState?
    ) {
        nameView.visibility = View.VISIBLE

        val iconManager = widget.fontIconUnicodeResolver
        iconManager.showIconForState(
            iconView,
            componentData.icon,
            widgetState?.state ?: Symbol.State.OFF
        )

        widgetState?.let { state ->
            stateView.text = WidgetStateLabels.pickLabel(
                state,
                resolveItems(state, stateView.context, componentData)
            )
        }

        @ColorInt
        val textColor = when {
            // Example: a state whose color equals android.R.attr.colorPrimary takes the
            // repository's colorResId when a repository exists. Without a repository, or with a
            // null state, resolveColor decides, and it is passed the possibly null state.
            widget.colorRepository == null || widgetState == null ->
                stateView.resolveColor(widgetState)
            widgetState.color == android.R.attr.colorPrimary -> {
                ContextCompat.getColor(stateView.context, widget.colorRepository.colorResId)
            }
            else -> stateView.resolveColor(widgetState)
        }
        stateView.setTextColor(textColor)
        iconView.setTint(textColor)
    }

    // Error notifications are logged and handed to the widget's callback
    private fun onNotification(notification: Notification<*>, widget: ToggleComponent) {
        when {
            notification.isOnError -> {
                Logger.error(notification.toString())
                // In RxJava an onError Notification always carries an error, so the !! holds. If
                // action is null, the error is only logged.
                widget.action?.invoke(notification.error!!)
            }
            else -> Logger.debug(notification.toString())
        }
    }

    /**
     * cvFunction toggles only clickability, while the two halves toggle both clickability and
     * enabled state.
     */
    private fun setClickableEnabled(state: Boolean) = with(binding) {
        cvFunction.isClickable = state
        clPrimary.isClickable = state
        clSecondary.isClickable = state

        clPrimary.isEnabled = state
        clSecondary.isEnabled = state
    }

    /**
     * The handler runs synchronously each time the Completable is subscribed, and the Completable
     * then completes. RxJava's create delivers an exception thrown by clickHandler as onError
     * instead of letting it propagate.
     */
    private fun buildPrimaryCommand(widget: ToggleComponent): Completable = Completable.create { emitter ->
        widget.clickHandler.invoke(widget.componentData[0].id, widget.firstState)
        emitter.onComplete()
    }

    /**
     * Mirrors the primary command, using componentData[1] and secondState.
     */
    private fun buildSecondaryCommand(widget: ToggleComponent): Completable = Completable.create { emitter ->
        widget.clickHandler.invoke(widget.componentData[1].id, widget.secondState)
        emitter.onComplete()
    }
}
