/*
 * Gets a WidgetPickerViewModel2 for one widget id, scoped to the ViewModelStoreOwner of the
 * current composition. It is created through an assisted factory taken from the hosting activity's
 * Hilt entry point.
 */
package widgetpicker

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberScreenViewModel(widgetId: Long): WidgetPickerViewModel2 {
    // The `!!` throws when the composable is not hosted in an activity, which the entry point
    // lookup needs.
    val context = LocalActivity.current!!

    val hiltEntryPoint =
        EntryPointAccessors.fromActivity(context, BririBexActivity.BririBexComponents::class.java)

    val factory = WidgetPickerViewModel2.provideFactory(
        assistedFactory = hiltEntryPoint.remoteComponent,
        ownerId = widgetId
    )

    val owner = LocalViewModelStoreOwner.current
    checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }

    // Passes on the owner's default creation extras when it has them, so the factory sees what a
    // default lookup would see; otherwise the extras are empty.
    val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }

    // With a null key the instance is cached under its class alone, so a later call with a
    // different widgetId under the same owner returns the existing ViewModel.
    return viewModel(
        modelClass = WidgetPickerViewModel2::class,
        viewModelStoreOwner = owner,
        key = null,
        factory = factory,
        extras = extras
    )
}
