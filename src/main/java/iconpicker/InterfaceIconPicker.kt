package iconpicker

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity

/**
 * Provides an [InterfaceIconPickerViewModel].
 * Retrieves the [InterfaceIconPickerViewModel.InterfaceAssistedFactory] from the Activity's
 * Hilt component and creates the ViewModel using the given [createdAt].
 * @param createdAt The value passed to the created ViewModel.
 * @throws IllegalStateException if no ViewModelStoreOwner is found.
 * @return The created InterfaceIconPickerViewModel instance.
 */
@Composable
fun provideInterfaceIconPickerViewModel(
    createdAt: Long
): InterfaceIconPickerViewModel {
    // The composition's context must be an Activity itself; any other context fails this cast.
    val activity = LocalContext.current as Activity
    // Reads the activity's Hilt entry point; switchComponent() supplies the assisted factory for
    // this picker.
    val assistedFactory = dagger.hilt.android.EntryPointAccessors
        .fromActivity(activity, BririBexActivity.BririBexComponents::class.java)
        .switchComponent

    val factory = InterfaceIconPickerViewModel.provideFactory(assistedFactory, createdAt)

    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    // Owners that provide default extras pass them on; others get an empty set.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        androidx.lifecycle.viewmodel.CreationExtras.Empty
    }

    // Without a key the store caches by class, so a later call with another createdAt returns the
    // existing instance.
    return viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = factory,
        extras = extras
    )
}
