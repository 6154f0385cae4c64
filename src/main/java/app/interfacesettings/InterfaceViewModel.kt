/*
 * Creates the settings view model for one interface id inside a composable. It gets the Hilt entry
 * point from the current activity, takes the style component from it, and builds a factory from
 * that component and the id. The nearest ViewModelStoreOwner then returns its stored instance, and
 * the factory runs only when the owner has no such view model yet.
 */
package app.interfacesettings

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity.SetupComponents
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberInterfaceViewModel(interfaceId: Long): InterfaceSettingsViewModel {
    val activity = LocalActivity.current!!

    val setupComponents =
        EntryPointAccessors.fromActivity(activity, SetupComponents::class.java)

    val styleComponent =
        setupComponents.styleComponent

    val factory =
        InterfaceSettingsViewModel.provideFactory(styleComponent, interfaceId = interfaceId)

    // Fails with this message if the composition provides no store owner.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    return viewModel(
        owner,
        factory = factory,
        extras =
        if (owner is HasDefaultViewModelProviderFactory) {
            // The owner's default extras are passed through, such as its saved-state support;
            // otherwise empty extras are used.
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        },
    )
}
