/*
 * Gets the CustomizePageViewModel for a page from inside composition. Its factory is built from
 * the given page id and a lock component taken from the hosting activity's Hilt entry point. The
 * instance is kept in the current ViewModelStoreOwner, so recompositions under the same owner
 * reuse it instead of building a new one.
 */
package customize

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun pagerViewModel(pageId: Long): CustomizePageViewModel {
    // The non-null assertion throws when no activity is in the composition, and the entry point
    // lookup expects that activity to expose BririBexComponents.
    val activity = LocalActivity.current!!
    val components: BririBexActivity.BririBexComponents =
        EntryPointAccessors.fromActivity(activity, BririBexActivity.BririBexComponents::class.java)

    val factory = CustomizePageViewModel.provideFactory(components.lockComponent, pageId)

    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }

    // Default extras are forwarded when the owner provides them, and empty extras are used
    // otherwise.
    val defaultExtras: CreationExtras =
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory)
            viewModelStoreOwner.defaultViewModelCreationExtras
        else CreationExtras.Empty

    val viewModel: CustomizePageViewModel = viewModel(
        modelClass = CustomizePageViewModel::class,
        viewModelStoreOwner = viewModelStoreOwner,
        factory = factory,
        extras = defaultExtras,
    )

    return viewModel
}
