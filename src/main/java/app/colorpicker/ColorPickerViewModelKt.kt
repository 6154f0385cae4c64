/*
 * Creates the picker's view model from inside a composable. The Hilt entry point on the current
 * Activity supplies lightComponent as the assisted factory, which is wrapped together with
 * selectedColorId. viewModel then resolves that factory against the current store owner.
 */
package app.colorpicker

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity.BririBexComponents

@Composable
fun colorPickerViewModel(
    selectedColorId: Long,
): ColorPickerViewModel {
    // The cast throws if the composition's context is not an Activity.
    val appContext = LocalContext.current as Activity

    val componentsEntryPoint = dagger.hilt.android.EntryPointAccessors.fromActivity(
        appContext,
        BririBexComponents::class.java
    )

    val assistedFactory = componentsEntryPoint.lightComponent
    val factory = ColorPickerViewModel.provideFactory(assistedFactory, selectedColorId)

    val owner = LocalViewModelStoreOwner.current
    checkNotNull(owner) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }

    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }

    // With a null key, an owner that already holds a ColorPickerViewModel returns that instance,
    // so a later selectedColorId does not create a new one.
    return viewModel(
        modelClass = ColorPickerViewModel::class,
        viewModelStoreOwner = owner,
        key = null,
        factory = factory,
        extras = extras
    )
}
