/*
 * Builds the removal view model for one interface id, scoped to the nearest ViewModelStoreOwner.
 * The assisted factory is fetched from the hosting activity through a Hilt entry point and wrapped
 * by provideFactory so that the id reaches the constructor. It is then passed to viewModel()
 * together with the owner's default creation extras, when the owner has any.
 */
package app.ui.remove

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import dagger.hilt.EntryPoints

@Composable
fun rememberRemoveInterfaceViewModel(
    interfaceId: Long,
): RemoveInterfaceViewModel {
    // The cast throws if no activity hosts this composition, because LocalActivity.current is null
    // then.
    val context = LocalActivity.current as Activity
    val removeInterfaceViewModelAssistedFactory = EntryPoints.get(
        context,
        SetupActivity.SetupComponents::class.java,
    ).previewComponent
    val factory = RemoveInterfaceViewModel.provideFactory(
        assistedFactory = removeInterfaceViewModelAssistedFactory,
        interfaceId = interfaceId,
    )
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // The store keys the instance by its class, so the factory, and with it interfaceId, is only
    // used when the owner does not hold such a view model yet.
    return viewModel<RemoveInterfaceViewModel>(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = factory,
        extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        },
    )
}
