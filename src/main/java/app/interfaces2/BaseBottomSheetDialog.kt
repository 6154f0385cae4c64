/*
 * Base bottom sheet fragment that binds widget actions to views, sizes the sheet window and can
 * expand the sheet when it is shown. Click subscriptions, and the subscriptions each click starts
 * on the click handler, all go into one CompositeDisposable that onDestroyView disposes. onStart
 * restyles the sheet container and sets the window width, and onConfigurationChanged sets the
 * width again. Every dismissal posts a DismissDialogEvent on the event bus.
 */
package app.interfaces2

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.util.TypedValueCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velretec.mygrenton.R
import com.jakewharton.rxbinding2.view.RxView
import app.common.ClickHandler
import app.core.AppSchedulers
import app.core.dpToPx
import app.core.setBackgroundResourcePreservePadding
import app.model.WidgetAction
import events.EventBus
import events.RxEvent
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    private val disposables = CompositeDisposable()

    protected fun getDisposables(): CompositeDisposable = disposables

    /**
     * An action whose objectName is "EMPTY" gets no click subscription. Its display view, or the
     * clicked view when no display view is given, and the optional panel are disabled and tinted,
     * and the clicked view stops being clickable. Any other action calls clickHandler on every
     * click.
     */
    protected fun registerClick(clickView: View, action: WidgetAction, clickHandler: ClickHandler,
                                displayView: View? = null, displayPanel: View? = null) {
        if (action.objectName == "EMPTY") {
            tintDisabledView(displayView ?: clickView)
            if (displayPanel != null) {
                tintDisabledView(displayPanel)
                displayPanel.isEnabled = false
                displayPanel.isClickable = false
            }
            clickView.isClickable = false
        } else {
            // Clicks reach the handler on the main thread, and this subscription lives until
            // disposables is disposed.
            disposables += RxView.clicks(clickView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AppSchedulers.clickScheduler())
                .subscribe(
                    {
                        // Each click adds one more subscription to the composite. The handler's
                        // result is ignored and its errors go to the empty consumer, so only
                        // errors from the click stream reach logError.
                        disposables += clickHandler(action, null, null)
                            .observeOn(Schedulers.io())
                            .subscribe({ emptyClickAction() }, { })
                    }, ::logError
                )
        }
    }

    private fun tintDisabledView(view: View) {
        val disabledColor = view.context.getColor(R.color.widget_bistable_connection_state_disabled_text)
        view.isEnabled = false
        if (view is ImageView) {
            DrawableCompat.setTint(view.drawable, disabledColor)
        } else if (view is TextView) {
            view.setTextColor(disabledColor)
        }
    }

    private fun emptyClickAction() {}

    private fun logError(throwable: Throwable) {
        Logger.e(throwable)
    }

    private fun updateDialogWidth() {
        val config = requireActivity().resources.configuration
        // Screens wider than 450 dp get a fixed 450 dp window, which at density 2.0 is 900 px;
        // narrower screens fill the width. Height always matches the parent, and nothing happens
        // while the dialog or its window is null.
        if (config.screenWidthDp > 450) {
            dialog?.window?.run {
                val width = TypedValueCompat.dpToPx(450f, resources.displayMetrics).toInt()
                setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        } else {
            dialog?.window?.run {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    protected fun setupBottomSheet(isHideable: Boolean) {
        // Does nothing if the window has no design_bottom_sheet view yet. skipCollapsed makes
        // hiding go straight from expanded to hidden.
        val bottomSheet: View? = dialog?.window?.decorView?.findViewById(R.id.design_bottom_sheet)
        bottomSheet?.let {
            BottomSheetBehavior.from(it).apply {
                this.isHideable = isHideable
                this.skipCollapsed = true
                this.peekHeight = dpToPx(500, requireContext())
            }
        }
    }

    protected fun setExpandOnShow(contentView: View, dialog: Dialog) {
        // contentView's parent must carry a BottomSheetBehavior and the dialog must be a
        // BottomSheetDialog, or this lookup or the cast below throws. Setting the show listener
        // replaces any earlier one.
        val parentView = contentView.parent as View
        val behaviour = BottomSheetBehavior.from(parentView)
        (dialog as BottomSheetDialog).setOnShowListener { expandBottomSheet(behaviour, it) }
    }

    private fun expandBottomSheet(mBehavior: BottomSheetBehavior<*>, di: DialogInterface) {
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /* OVERRIDES */

    override fun onDestroyView() {
        // A disposed composite disposes anything added to it later.
        disposables.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val mBottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        mBottomSheet?.let {
            it.setBackgroundResourcePreservePadding(R.drawable.background_bottom_sheet)
        }
        updateDialogWidth()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.post(RxEvent.DismissDialogEvent(true))
    }
}
