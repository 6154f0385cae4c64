/*
 * Builds the edit view model inside a composable, taking the assisted factory from a Hilt entry
 * point on the hosting activity and passing it the interface id.
 */
package editinterface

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
fun rememberEditInterfaceViewModel(interfaceId: Long): EditInterfaceViewModel {
    // Throws ClassCastException when the composition's context is not an Activity.
    val context = LocalContext.current as Activity
    val entryPoint =
        EntryPointAccessors.fromActivity(
            context,
            BririBexActivity.BririBexComponents::class.java,
        ).climateComponent
    val factory = EditInterfaceViewModel.provideFactory(entryPoint, interfaceId)
    // Falls back to empty extras when the owner supplies no default creation extras.
    return viewModel(
        factory = factory,
        extras =
            (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty,
    )
}
