package app.interfaces2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import viewmodels.ViewModelFactoryHelper
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    private val disposables: CompositeDisposable = CompositeDisposable()

    protected fun getDisposables() = disposables

    /** The view models of the home pages come from the application component, like the activity's. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)

    /* OVERRIDES */

    override fun onDestroy() {
        // Cleared in onDestroy, not onDestroyView, so subscriptions outlive the fragment's view.
        disposables.clear()
        super.onDestroy()
    }

}
