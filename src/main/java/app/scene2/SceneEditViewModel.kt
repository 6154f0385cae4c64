/*
 * Builds the scene edit view model within a composition, getting its assisted factory from a Hilt
 * entry point on the host activity and binding it to sceneId.
 */
package app.scene2

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberSceneEditViewModel(
    sceneId: Long,
): EditSceneViewModel {
    // The context must be an Activity itself; the hard cast throws for a wrapper context.
    val activity = LocalContext.current as Activity
    val entryPoint = EntryPointAccessors.fromActivity(activity, BririBexActivity.BririBexComponents::class.java).setupComponent

    val factory = EditSceneViewModel.provideFactory(
        assistedFactory = entryPoint,
        id = sceneId
    )
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty

    // If owner already stores a view model of this class, viewModel returns that instance, so the
    // factory and its sceneId only take effect the first time it is created.
    return viewModel(
        modelClass = EditSceneViewModel::class,
        viewModelStoreOwner = owner,
        factory = factory,
        extras = extras,
    )
}
