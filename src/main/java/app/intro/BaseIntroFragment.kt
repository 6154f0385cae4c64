package app.intro

import androidx.fragment.app.Fragment
import com.stepstone.stepper.VerificationError
import io.reactivex.disposables.CompositeDisposable

/**
 * A page of the learn-more stepper: its click subscriptions go into the disposable bag, which is
 * cleared with the page's view, and then the page releases what else it holds.
 */
abstract class BaseIntroFragment : Fragment() {
    private val disposables = CompositeDisposable()

    protected fun disposableBag(): CompositeDisposable = disposables

    /** Called when the page's view goes, after its subscriptions are cleared. */
    abstract fun release()

    open fun onSelected() {
    }

    open fun onError(error: VerificationError) {
    }

    override fun onDestroyView() {
        disposables.clear()
        release()
        super.onDestroyView()
    }
}
