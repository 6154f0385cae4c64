/*
 * Builds an EditHeaderViewModel for one widget id inside a composition. It reads the hosting
 * activity's Hilt entry point to get the assisted factory, wraps that factory with the widget id,
 * and passes it to the Compose viewModel() helper. The instance is then scoped to the current
 * ViewModelStoreOwner.
 */
package app.customization.header

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import androidx.activity.compose.LocalActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberEditHeaderViewModel(
    widgetId: Long
): EditHeaderViewModel {
    // The non-null assertion throws if the composition is not hosted by an activity.
    val context = LocalActivity.current!! as Activity

    val assistedFactory = EntryPointAccessors
        .fromActivity(context, BririBexActivity.BririBexComponents::class.java)
        .heatingComponent

    val factory = EditHeaderViewModel.createFactory(
        assistedFactory = assistedFactory,
        widgetId = widgetId,
    )

    return viewModel(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        factory = factory,
        extras = if (LocalViewModelStoreOwner.current is HasDefaultViewModelProviderFactory) {
            (LocalViewModelStoreOwner.current as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        },
    )
}
