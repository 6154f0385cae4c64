package iconpicker

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity

/**
 * Provides a [WidgetIconPickerViewModel].
 * Retrieves the [WidgetIconPickerViewModel.WidgetAssistedFactory] from the Activity's
 * Hilt component and creates the ViewModel using the given [targetWidgetId] and [slotIndex].
 * @param targetWidgetId The ID of the widget to edit.
 * @param slotIndex The 0-based index of the icon slot to edit.
 * @throws IllegalStateException if no ViewModelStoreOwner is found.
 * @return The created WidgetIconPickerViewModel instance.
 */
@Composable
fun provideWidgetIconPickerViewModel(
    targetWidgetId: Long,
    slotIndex: Int
): WidgetIconPickerViewModel {
    // The composition's context must be an Activity itself, or this cast fails.
    val activity = LocalContext.current as Activity
    // dimmerComponent() supplies the WidgetAssistedFactory handed to provideFactory.
    val assistedFactory = dagger.hilt.android.EntryPointAccessors
        .fromActivity(activity, BririBexActivity.BririBexComponents::class.java)
        .dimmerComponent

    val factory = WidgetIconPickerViewModel.provideFactory(assistedFactory, targetWidgetId, slotIndex)

    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    // Default extras are forwarded when the owner has them; otherwise an empty set is used.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        androidx.lifecycle.viewmodel.CreationExtras.Empty
    }

    // Keyed by class only, so a later call in the same store with a different widget or slot
    // returns the first instance, still bound to its original ids.
    return viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = factory,
        extras = extras
    )
}
