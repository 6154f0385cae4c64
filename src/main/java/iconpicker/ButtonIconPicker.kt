package iconpicker

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity

/**
 * Provides an [IconPickerViewModelImpl].
 * Retrieves the [IconPickerViewModelImpl.AssistedFactory] from the Activity's
 * Hilt component and creates the ViewModel using the given [createdAt].
 * @param createdAt The value passed to the created ViewModel.
 * @throws IllegalStateException if no ViewModelStoreOwner is found.
 * @return The created IconPickerViewModelImpl instance.
 */
@Composable
fun provideIconPickerViewModel(
    createdAt: Long
): IconPickerViewModelImpl {
    // The composition's context must be an Activity itself, or this cast fails.
    val activity = LocalContext.current as Activity
    // blindComponent supplies the assisted factory bound to IconPickerViewModelImpl.
    val assistedFactory = dagger.hilt.android.EntryPointAccessors
        .fromActivity(activity, BririBexActivity.BririBexComponents::class.java)
        .blindComponent

    val factory = IconPickerViewModelImpl.provideFactory(assistedFactory, createdAt)

    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    // Default extras are forwarded when the owner has them; otherwise an empty set is used.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        androidx.lifecycle.viewmodel.CreationExtras.Empty
    }

    // Keyed by class only, so an instance already in this store is returned whatever createdAt is.
    return viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = factory,
        extras = extras
    )
}
