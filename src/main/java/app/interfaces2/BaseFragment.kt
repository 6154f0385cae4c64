package app.interfaces2

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    private val disposables: CompositeDisposable = CompositeDisposable()

    protected fun getDisposables() = disposables

    /* OVERRIDES */

    override fun onDestroy() {
        // Cleared in onDestroy, not onDestroyView, so subscriptions outlive the fragment's view.
        disposables.clear()
        super.onDestroy()
    }

}
