/*
 * Resolves the CreationExtras for a lazily created ViewModel, preferring the given extras lambda,
 * then the owner's defaults, then empty extras.
 */
package app.chart

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * CreationExtrasProvider - provides default creation extras
 */
class CreationExtrasProvider(
    private val extras: (() -> Any?)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extras?.invoke() as CreationExtras? ?: run {
            // Reading owner.value resolves the lazy owner here, and only when the extras lambda is
            // absent or returned null.
            val cachedOwner = owner.value
            if (cachedOwner is HasDefaultViewModelProviderFactory) {
                cachedOwner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
