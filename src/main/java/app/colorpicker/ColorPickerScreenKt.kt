/*
 * Builds the color picker view model inside a composable by pulling the assisted factory from the
 * Hilt entry point of the current activity and binding pageId into a ViewModelProvider factory.
 */
package app.colorpicker

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun provideColorPickerViewModel(pageId: Long): InterfaceColorPickerViewModel {
    // The !! throws if no activity is present in the composition.
    val activity = LocalActivity.current!!
    val assistedFactory =
        EntryPointAccessors
            .fromActivity(
                activity,
                BririBexActivity.BririBexComponents::class.java,
            ).outputComponent
    val factory = InterfaceColorPickerViewModel.provideFactory(assistedFactory, pageId)
    // viewModel() uses the factory only when no instance is stored yet for this owner, so a later
    // pageId for the same owner returns the existing view model.
    return viewModel(factory = factory)
}
