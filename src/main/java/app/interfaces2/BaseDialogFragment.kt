/*
 * Base dialog fragment that hands subclasses one CompositeDisposable, disposes it in
 * onDestroyView, and posts DismissDialogEvent(true) on the event bus after each dismissal.
 */
package app.interfaces2

import android.content.DialogInterface
import events.EventBus
import events.RxEvent
import androidx.fragment.app.DialogFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseDialogFragment : DialogFragment() {
    private val disposables = CompositeDisposable()

    protected fun getDisposables() = disposables

    /* OVERRIDES */

    override fun onDestroyView() {
        disposables.dispose()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.post(RxEvent.DismissDialogEvent(true))
    }

}
