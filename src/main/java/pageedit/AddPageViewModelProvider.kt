/*
 * Gets the AddPageViewModel for a composable, building its factory from a Hilt entry point on the
 * hosting activity. The view model is scoped to the current LocalViewModelStoreOwner, so calls
 * under the same owner get the same instance, and pageId only counts when that instance is first
 * created.
 */
package pageedit

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberAddPageViewModel(pageId: Long): AddPageViewModel {
    // Throws when the composable is not hosted in an Activity.
    val context = LocalActivity.current!!
    val entryPoint = EntryPointAccessors.fromActivity(
        context,
        BririBexActivity.BririBexComponents::class.java
    )
    val factory = AddPageViewModel.provideFactory(entryPoint.thermostatComponent, pageId)
    // Default creation extras are passed only when the owner provides them; otherwise the extras
    // are empty.
    return viewModel(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" },
        factory = factory,
        extras = if (LocalViewModelStoreOwner.current is HasDefaultViewModelProviderFactory) (LocalViewModelStoreOwner.current as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
    )
}
