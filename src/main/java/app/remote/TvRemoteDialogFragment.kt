/*
 * Shows a TV remote keypad as a bottom-sheet dialog and sends each key press through a shared
 * click handler. newInstance puts the widget id and an optional theme into the arguments. The
 * caller then passes setInitData the actions, the handler and the labels, which stay only in this
 * instance's fields and never go into the arguments. setupDialog inflates the layout, themed when
 * a theme was given, builds the ViewHolder and calls initBinding. initBinding wires every key view
 * to its action, or cancels the dialog when setInitData never ran.
 */
package app.remote

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.WidgetAction
import com.velretec.mygrenton.R
import app.common.ClickHandler
import app.interfaces2.BaseBottomSheetDialog
import widget.RemoteKeypadWidget

class TvRemoteDialogFragment : BaseBottomSheetDialog() {

    /**
     * Read from the arguments in onCreate; it stays 0 when the key is missing.
     */
    private var widgetId: Long = 0
    /**
     * Assigned in setupDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewHolder: ViewHolder
    private lateinit var clickHandler: ClickHandler
    private var label: String? = null
    private var vodLabel: String? = null

    /**
     * These twenty fields are filled only by setInitData. initBinding checks actionOff as the sign
     * that this happened.
     */
    private lateinit var actionOn: WidgetAction
    private lateinit var actionOff: WidgetAction
    private lateinit var actionVolUp: WidgetAction
    private lateinit var actionVolDown: WidgetAction
    private lateinit var actionUp: WidgetAction
    private lateinit var actionDown: WidgetAction
    private lateinit var actionLeft: WidgetAction
    private lateinit var actionRight: WidgetAction
    private lateinit var actionOK: WidgetAction
    private lateinit var actionMute: WidgetAction
    private lateinit var actionGuid: WidgetAction
    private lateinit var actionBack: WidgetAction
    private lateinit var actionMenu: WidgetAction
    private lateinit var actionVOD: WidgetAction
    private lateinit var actionNextCh: WidgetAction
    private lateinit var actionPrevCh: WidgetAction
    private lateinit var actionFastRe: WidgetAction
    private lateinit var actionPause: WidgetAction
    private lateinit var actionPlay: WidgetAction
    private lateinit var actionFastF: WidgetAction

    /**
     * Only the widget id is read here; the theme argument is read later, in setupDialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            widgetId = it.getLong("widgetId")
        }
    }

    /**
     * Must run before setupDialog, since initBinding needs these fields. Each action is fetched by
     * list index using its RemoteKey id, so the list needs an element at every id used here; a
     * shorter list throws IndexOutOfBoundsException. InitData.widgetId and InitData.themeResId are
     * not read here: the id and theme come only from the arguments.
     */
    fun setInitData(initData: InitData) {

        clickHandler = initData.clickHandler
        label = initData.label
        vodLabel = initData.vodLabel

        actionOff = initData.actions[RemoteKeypadWidget.RemoteKey.OFF.id]
        actionOn = initData.actions[RemoteKeypadWidget.RemoteKey.ON.id]
        actionUp = initData.actions[RemoteKeypadWidget.RemoteKey.UP.id]
        actionDown = initData.actions[RemoteKeypadWidget.RemoteKey.DOWN.id]
        actionLeft = initData.actions[RemoteKeypadWidget.RemoteKey.LEFT.id]
        actionRight = initData.actions[RemoteKeypadWidget.RemoteKey.RIGHT.id]
        actionOK = initData.actions[RemoteKeypadWidget.RemoteKey.OK.id]
        actionMute = initData.actions[RemoteKeypadWidget.RemoteKey.MUTE.id]
        actionGuid = initData.actions[RemoteKeypadWidget.RemoteKey.GUID.id]
        actionVolUp = initData.actions[RemoteKeypadWidget.RemoteKey.VOLUME_UP.id]
        actionVolDown = initData.actions[RemoteKeypadWidget.RemoteKey.VOLUME_DOWN.id]
        actionBack = initData.actions[RemoteKeypadWidget.RemoteKey.BACK.id]
        actionMenu = initData.actions[RemoteKeypadWidget.RemoteKey.MENU.id]
        actionVOD = initData.actions[RemoteKeypadWidget.RemoteKey.VOD.id]
        actionNextCh = initData.actions[RemoteKeypadWidget.RemoteKey.NEXT.id]
        actionPrevCh = initData.actions[RemoteKeypadWidget.RemoteKey.PREVIOUS.id]
        actionFastRe = initData.actions[RemoteKeypadWidget.RemoteKey.FAST_R.id]
        actionPause = initData.actions[RemoteKeypadWidget.RemoteKey.PAUSE.id]
        actionPlay = initData.actions[RemoteKeypadWidget.RemoteKey.PLAY.id]
        actionFastF = initData.actions[RemoteKeypadWidget.RemoteKey.FAST_F.id]
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // -1 stands for "no theme". For example, newInstance(id, null) never stores the key, so
        // getInt returns -1, takeIf gives null and the plain context is used.
        val contextThemeWrapper =
            arguments?.getInt("themeResId", -1)?.takeIf { it != -1 }?.let {
                ContextThemeWrapper(requireContext(), it)
            } ?: requireContext()
        val contentView = View.inflate(contextThemeWrapper, R.layout.fragment_tv_remote_controller, null) as View

        // A transparent window background lets only the inflated layout's own drawing show.
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(contentView)

        // Built right after inflation, so every findViewById looks inside this dialog's content
        // view.
        viewHolder = ViewHolder(contentView)
        setExpandOnShow(contentView, dialog)

        // Must come after viewHolder is assigned, because binding reads its views.
        initBinding()
    }

    private fun initBinding() {
        setupBottomSheet(true)

        // Without init data there is nothing to bind, so the dialog is closed
        if (!::actionOff.isInitialized) {
            dialog?.cancel()
            return
        }

        // Reached only when setInitData has run, so every action field and clickHandler is set.
        bindActions()

        viewHolder.run {
            // A null label goes to setText as null, which shows an empty title.
            titleText.text = label
        }
    }

    private fun bindActions() {
        // The layout's own VOD text stays unless a label was supplied.
        vodLabel?.let(viewHolder.vodButton::setText)

        registerClick(viewHolder.offButton, actionOff, clickHandler)
        registerClick(viewHolder.onButton, actionOn, clickHandler)
        registerClick(viewHolder.upButton, actionUp, clickHandler)
        registerClick(viewHolder.downButton, actionDown, clickHandler)
        registerClick(viewHolder.leftButton, actionLeft, clickHandler)
        registerClick(viewHolder.rightButton, actionRight, clickHandler)
        registerClick(viewHolder.okButton, actionOK, clickHandler)
        registerClick(viewHolder.muteButton, actionMute, clickHandler)
        registerClick(viewHolder.guidButton, actionGuid, clickHandler)
        // Only the up keys for volume and channel also pass the panel view that holds both buttons
        // of their pair. The down keys pass just their icon.
        registerClick(viewHolder.volUpButton, actionVolUp, clickHandler, viewHolder.volUpIcon,viewHolder.volPanel)
        registerClick(viewHolder.volDownButton, actionVolDown, clickHandler, viewHolder.volDownIcon)
        registerClick(viewHolder.backButton, actionBack, clickHandler)
        registerClick(viewHolder.menuButton, actionMenu, clickHandler)
        registerClick(viewHolder.vodButton, actionVOD, clickHandler)
        registerClick(viewHolder.chUpButton, actionNextCh, clickHandler, viewHolder.chUpIcon, viewHolder.chPanel)
        registerClick(viewHolder.chDownButton, actionPrevCh, clickHandler, viewHolder.chDownIcon)
        registerClick(viewHolder.forwardButton, actionFastF, clickHandler)
        registerClick(viewHolder.rewindButton, actionFastRe, clickHandler)
        registerClick(viewHolder.pauseButton, actionPause, clickHandler)
        registerClick(viewHolder.playButton, actionPlay, clickHandler)
    }

    /**
     * Looks up every key view once per inflation. Each id must exist in the layout with a matching
     * view type. A missing id fails while the holder is built, because each property is declared
     * non-null.
     */
    private class ViewHolder(view: View) {
        val offButton: TextView = view.findViewById(R.id.btn_off)
        val onButton: TextView = view.findViewById(R.id.btn_on)
        val upButton: ImageView = view.findViewById(R.id.btn_up)
        val downButton: ImageView = view.findViewById(R.id.btn_down)
        val leftButton: ImageView = view.findViewById(R.id.btn_left)
        val rightButton: ImageView = view.findViewById(R.id.btn_right)
        val okButton: TextView = view.findViewById(R.id.btn_ok)
        val muteButton: ImageView = view.findViewById(R.id.btn_mute)
        val guidButton: ImageView = view.findViewById(R.id.btn_guid)
        /**
         * Volume and channel buttons are typed as plain View; their images are the separate icon
         * views.
         */
        val volUpButton: View = view.findViewById(R.id.btn_vol_up)
        val volUpIcon: ImageView = view.findViewById(R.id.vol_up)
        val volDownButton: View = view.findViewById(R.id.btn_vol_down)
        val volDownIcon: ImageView = view.findViewById(R.id.vol_down)
        val volPanel: ConstraintLayout = view.findViewById(R.id.btn_vol_panel)
        val backButton: ImageView = view.findViewById(R.id.btn_back)
        /**
         * The MENU action is bound to the view with id btn_home.
         */
        val menuButton: ImageView = view.findViewById(R.id.btn_home)
        val vodButton: TextView = view.findViewById(R.id.btn_vod)
        val chUpButton: View = view.findViewById(R.id.btn_ch_up)
        val chUpIcon: ImageView = view.findViewById(R.id.ch_up)
        val chDownButton: View = view.findViewById(R.id.btn_ch_down)
        val chDownIcon: ImageView = view.findViewById(R.id.ch_down)
        val chPanel: ConstraintLayout = view.findViewById(R.id.btn_ch_panel)
        val forwardButton: ImageView = view.findViewById(R.id.btn_fro_15)
        val rewindButton: ImageView = view.findViewById(R.id.btn_rev_15)
        val pauseButton: ImageView = view.findViewById(R.id.btn_pause)
        val playButton: ImageView = view.findViewById(R.id.btn_play)
        val titleText: TextView = view.findViewById(R.id.tv_title)
    }

    /**
     * Carries objects that are not stored in a Bundle, such as the click handler, so they are
     * passed to the fragment by a direct call.
     */
    data class InitData(
        val widgetId: Long,
        val actions: List<WidgetAction>,
        val clickHandler: ClickHandler,
        val label: String?,
        val vodLabel: String?,
        val themeResId: Int?
    )

    companion object {
        /**
         * A null theme leaves themeResId out of the arguments, so setupDialog uses the unthemed
         * context. The caller must still call setInitData before the dialog is set up, or it
         * cancels itself.
         */
        fun newInstance(widgetId: Long, @StyleRes themeResId: Int?) = TvRemoteDialogFragment().apply {
            arguments = Bundle().apply {
                putLong("widgetId", widgetId)
                themeResId?.let { putInt("themeResId", it) }
            }
        }
    }
}
