/*
 * Gets a ScenePickerViewModel for one widget id, scoped to the current ViewModelStoreOwner. It is
 * created through the sceneryComponent assisted factory from the hosting activity's Hilt entry
 * point.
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
fun rememberWidgetPickerViewModel(widgetId: Long): ScenePickerViewModel {
    // The `!!` throws when no activity hosts this composable; the entry point is looked up from
    // it.
    val context = LocalActivity.current!!

    val hiltEntryPoint =
        EntryPointAccessors.fromActivity(context, BririBexActivity.BririBexComponents::class.java)

    val factory = ScenePickerViewModel.provideFactory(
        assistedFactory = hiltEntryPoint.sceneryComponent,
        widgetId = widgetId
    )

    val owner = LocalViewModelStoreOwner.current
    checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }

    // Reuses the owner's default creation extras when it provides them; otherwise passes an empty
    // set.
    val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }

    // The key is null, so the instance is cached by class alone, and a second call with another
    // widgetId under the same owner returns the first ViewModel.
    return viewModel(
        modelClass = ScenePickerViewModel::class,
        viewModelStoreOwner = owner,
        key = null,
        factory = factory,
        extras = extras
    )
}
