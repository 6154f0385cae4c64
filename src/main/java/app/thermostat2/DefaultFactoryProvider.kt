/*
 * Picks the view model factory. It uses the lazy owner's default factory when the owner provides
 * one, or else the fragment's own default factory. Invoking it always resolves the lazy owner.
 */
package app.thermostat2

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultFactoryProvider(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = (
            owner.value.let { owner -> (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                ?: run { fragment.defaultViewModelProviderFactory }
            )
}
