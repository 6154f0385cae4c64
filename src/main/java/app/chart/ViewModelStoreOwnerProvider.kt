/*
 * Calls the wrapped lambda on each invocation and casts its result to ViewModelStoreOwner,
 * throwing if the result is null or another type.
 */
package app.chart

import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStoreOwnerProvider - provides ViewModelStoreOwner
 */
class ViewModelStoreOwnerProvider(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider.invoke() as ViewModelStoreOwner
}
