/*
 * Shows a bottom-sheet media remote for one widget: buttons that fire the widget's bound actions,
 * plus track and artist labels that follow live state events. newInstance puts the widget id and
 * an optional theme into the fragment arguments, and onCreate reads the id back. bindData must run
 * before setupDialog, because setupDialog cancels the dialog when the actions are still unset.
 * setupDialog inflates the layout under the theme, wires the clicks, fills the labels and
 * subscribes to the event bus. updateWidgetState then narrows each event to this widget id and
 * refreshes the labels.
 */
package app.remote

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.toRow
import com.velretec.mygrenton.R
import app.common.ClickHandler
import app.interfaces2.BaseBottomSheetDialog
import app.model.WidgetAction
import events.EventBus
import events.RxEvent
import app.model.WidgetContent
import app.widget4.WidgetType2
import widget.MediaControlWidget
import widget.MediaControlWidget.MediaKey

class AudioRemoteControllerFragment: BaseBottomSheetDialog() {

    /**
     * Carries everything bindData copies into the fragment; bindData does not read themeResId,
     * since the theme comes only from the arguments.
     */
    data class InitData(
        val widgetId: Long,
        val actions: List<WidgetAction>,
        val clickHandler: ClickHandler,
        val label: String?,
        val pArtist: String,
        val pTitle: String,
        val themeResId: Int?,
    )

    /**
     * Each action is set only in bindData, and reading one earlier throws
     * UninitializedPropertyAccessException; setupDialog checks only actionOff to decide whether
     * all of them were bound.
     */
    private lateinit var actionPause: WidgetAction
    private lateinit var actionPlay: WidgetAction
    private lateinit var actionVolDown: WidgetAction
    private lateinit var actionVolUp: WidgetAction
    private lateinit var actionMute: WidgetAction
    private lateinit var actionNext: WidgetAction
    private lateinit var actionPrevious: WidgetAction
    private lateinit var actionOn: WidgetAction
    private lateinit var actionOff: WidgetAction

    /**
     * These stay empty until bindData, and setupDialog writes them to the views only when they are
     * non-blank, so the layout's own text stays otherwise.
     */
    private var trackTitle: String = ""
    private var artistName: String = ""

    private lateinit var clickHandler: ClickHandler
    /**
     * Stays 0 when no arguments were set; updateWidgetState compares incoming widget ids against
     * this value.
     */
    private var widgetId: Long = 0L
    private var label: String? = null
    private lateinit var viewHolder: ViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 when the key is missing.
        arguments?.let { bundle ->
            widgetId = bundle.getLong("widgetId")
        }
    }

    fun bindData(data: InitData) {
        clickHandler = data.clickHandler
        label = data.label
        artistName = data.pArtist
        trackTitle = data.pTitle
        // The list is indexed by each MediaKey id, so it must hold an entry at every id used here,
        // or the lookup throws IndexOutOfBoundsException.
        actionOff = data.actions[MediaKey.OFF.id]
        actionOn = data.actions[MediaKey.ON.id]
        actionMute = data.actions[MediaKey.MUTE.id]
        actionVolUp = data.actions[MediaKey.VOL_UP.id]
        actionVolDown = data.actions[MediaKey.VOL_DOWN.id]
        actionNext = data.actions[MediaKey.NEXT.id]
        actionPrevious = data.actions[MediaKey.PREVIOUS.id]
        actionPause = data.actions[MediaKey.PAUSE.id]
        actionPlay = data.actions[MediaKey.PLAY.id]
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // -1 marks the case with no theme; newInstance omits the key when themeResId is null, so
        // getInt falls back to -1 and the plain context is used.
        val themeResId = arguments?.getInt("themeResId", -1) ?: -1
        val contextThemeWrapper = if (themeResId != -1) {
            ContextThemeWrapper(context, themeResId)
        } else {
            context
        }
        // The window background is set to color value 0, which is fully transparent.
        val rootView = View.inflate(
            contextThemeWrapper,
            R.layout.fragment_audio_remote_controller,
            null
        ).also { this.dialog?.window?.setBackgroundDrawable(ColorDrawable(0)) }

        dialog.setContentView(rootView)

        viewHolder = ViewHolder(rootView)

        setExpandOnShow(rootView, dialog)
        setupBottomSheet(isHideable = true)

        // Without bound actions there is nothing to control
        if (!::actionOff.isInitialized) {
            // Returning here skips bindActions and subscribeToState, so the cancelled sheet has no
            // click handlers and no event subscription.
            this.dialog?.cancel()
            return
        }

        bindActions()

        // A null label leaves the title TextView empty.
        viewHolder.titleView.text = label

        if (!trackTitle.isBlank()) {
            viewHolder.trackNameView.text = trackTitle
        }

        if (!artistName.isBlank()) {
            viewHolder.artistNameView.text = artistName
        }

        subscribeToState()
    }

    private fun bindActions(){
        this.registerClick(viewHolder.offButton, actionOff, clickHandler)
        this.registerClick(viewHolder.onButton, actionOn, clickHandler)
        this.registerClick(viewHolder.muteButton, actionMute, clickHandler)
        // The volume buttons also pass their icon view, unlike the other buttons.
        this.registerClick(
            viewHolder.volumeUpButton,
            actionVolUp,
            clickHandler,
            viewHolder.volumeUpIcon
        )
        this.registerClick(
            viewHolder.volumeDownButton,
            actionVolDown,
            clickHandler,
            viewHolder.volumeDownIcon
        )
        this.registerClick(viewHolder.nextButton, actionNext, clickHandler)
        this.registerClick(viewHolder.previousButton, actionPrevious, clickHandler)
        this.registerClick(viewHolder.pauseButton, actionPause, clickHandler)
        this.registerClick(viewHolder.playButton, actionPlay, clickHandler)

        // A TextView has to be selected to run marquee scrolling, if the layout enables it for the
        // track name.
        viewHolder.trackNameView.isSelected = true
    }

    private fun subscribeToState() {
        // Events are received on the io scheduler and delivered on the main thread, so the view
        // updates in updateWidgetState run on the UI thread; distinctUntilChanged drops an event
        // equal to the previous one, and an error is logged and ends the subscription.
        getDisposables().add(
            EventBus.eventsOfType(RxEvent.StateUpdateEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(::updateWidgetState, ::logError)
        )
    }

    /**
     * For example, an event holding two audio-remote widgets with ids 3 and 7 updates this sheet
     * only when widgetId is 3 or 7; any other id returns with no change.
     */
    private fun updateWidgetState(event: RxEvent.StateUpdateEvent) {
        val mediasControlWidgets =
            event.stateUpdate.widget.filterIsInstance<WidgetContent>()
                .filter { it.widget.type == WidgetType2.AUDIO_REMOTE_CONTROL }
        if (mediasControlWidgets.isEmpty()) return

        val updatedRow = mediasControlWidgets.find { widgetId == it.widget.id } ?: return
        // This cast assumes toRow turns an AUDIO_REMOTE_CONTROL row into a MediaControlWidget; any
        // other result throws ClassCastException.
        val updatedWidget = updatedRow.toRow() as MediaControlWidget

        // The secondary value holds the track title, and it replaces the current one only when it
        // differs and is non-blank.
        updatedWidget.secondary?.currentValue?.let { newTrackTitle ->
            if (newTrackTitle != trackTitle
                && newTrackTitle.isNotBlank()
            ) {
                trackTitle = newTrackTitle
                viewHolder.trackNameView.text = newTrackTitle
            }
        }

        // The primary value holds the artist name and is applied whenever it is non-blank, even if
        // unchanged.
        updatedWidget.primary?.currentValue?.let { newArtistName ->
            if (newArtistName.isNotBlank()) {
                artistName = newArtistName
                viewHolder.artistNameView.text = newArtistName
            }
        }
    }

    /**
     * Finds every view once from the inflated root, so the other methods reuse these references.
     */
    private class ViewHolder(view: View) {
        val offButton: TextView = view.findViewById(R.id.btn_off)
        val onButton: TextView = view.findViewById(R.id.btn_on)
        val muteButton: ImageView = view.findViewById(R.id.btn_mute)
        val volumeUpButton: View = view.findViewById(R.id.btn_vol_up)
        val volumeUpIcon: ImageView = view.findViewById(R.id.vol_up)
        val volumeDownButton: View = view.findViewById(R.id.btn_vol_down)
        val volumeDownIcon: ImageView = view.findViewById(R.id.vol_down)
        val volumePanel: ConstraintLayout = view.findViewById(R.id.btn_vol_panel)
        val nextButton: ImageView = view.findViewById(R.id.btn_next)
        val previousButton: ImageView = view.findViewById(R.id.btn_prev)
        val pauseButton: ImageView = view.findViewById(R.id.btn_pause)
        val playButton: ImageView = view.findViewById(R.id.btn_play)

        val titleView: TextView = view.findViewById(R.id.tv_title)
        var trackNameView: TextView = view.findViewById(R.id.trackName)
        var artistNameView: TextView = view.findViewById(R.id.artistName)
    }

    private fun logError(throwable: Throwable) {
        // Timber logs the throwable at error level.
        Timber.e(throwable)
    }

    companion object {
        /**
         * Only the id and theme go into the arguments; the actions, click handler and labels must
         * still be supplied through bindData.
         */
        fun newInstance(
            widgetId: Long,
            themeResId: Int?
        ): AudioRemoteControllerFragment {
            return AudioRemoteControllerFragment().apply {
                arguments = Bundle().apply {
                    putLong("widgetId", widgetId)
                    if (themeResId != null) putInt(
                        "themeResId",
                        themeResId
                    )
                }
            }
        }
    }
}
