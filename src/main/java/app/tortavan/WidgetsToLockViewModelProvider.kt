/*
 * Supplies a WidgetsToLockViewModel to Compose, built through the assisted factory exposed by the
 * hosting activity's Hilt entry point and stored in the current ViewModelStoreOwner.
 */
package app.tortavan

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
internal fun rememberWidgetsToLockViewModel(groupId: Long): WidgetsToLockViewModel {
    // The composition must be hosted in an Activity; any other context makes this cast throw.
    val context = LocalContext.current as Activity
    val setupActivityComponent: SetupActivity.SetupComponents =
        EntryPointAccessors.fromActivity(context, SetupActivity.SetupComponents::class.java)
    val assistedViewModel = setupActivityComponent.themeComponent

    val factory = WidgetsToLockViewModel.provideFactory(
        assistedFactory = assistedViewModel,
        groupId
    )
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Owners with a default factory pass their creation extras; others get empty extras.
    val defaultExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    // With a null key the store keeps one instance of this class per owner, so groupId only takes
    // effect when that instance is first created.
    return viewModel(
        modelClass = WidgetsToLockViewModel::class,
        viewModelStoreOwner = viewModelStoreOwner,
        key = null,
        factory = factory,
        extras = defaultExtras
    )
}
