/*
 * Builds a PageDetailsViewModel for one page from inside Compose. It takes the security component
 * from the host Activity's Hilt entry point and stores the view model in the current
 * ViewModelStoreOwner.
 */
package app.editpage

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun provideBririBexViewModel(pageId: Long): PageDetailsViewModel {
    // Throws if composed outside an Activity. The Activity must expose the
    // BririBexComponents entry point, or the lookup below fails.
    val activity = LocalActivity.current!!
    val entryPoint: BririBexActivity.BririBexComponents =
        EntryPointAccessors.fromActivity(activity, BririBexActivity.BririBexComponents::class.java)
    val securityComponent = entryPoint.securityComponent
    // The factory captures pageId at this point. The store calls it only when it has no cached
    // PageDetailsViewModel yet.
    val componentFactory = PageDetailsViewModel.provideFactory(securityComponent, pageId)

    // This fails fast with an error, rather than creating an unscoped instance.
    val nonNullStoreOwner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    // Default creation extras from the owner, such as a SavedStateHandle source, are passed on
    // when the owner offers them; otherwise none are passed.
    val extras = if (nonNullStoreOwner is HasDefaultViewModelProviderFactory) {
        nonNullStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }

    // With key null, the store keeps one PageDetailsViewModel per owner. A later call with another
    // pageId gets back that same instance.
    return viewModel(
        modelClass = PageDetailsViewModel::class,
        viewModelStoreOwner = nonNullStoreOwner,
        key = null,
        factory = componentFactory,
        extras = extras
    )
}
