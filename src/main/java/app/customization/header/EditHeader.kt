package app.customization.header

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import e.f_2
import wp.b_2

@Composable
fun rememberEditHeaderViewModel(
    widgetId: Long
): EditHeaderViewModel {
    // Throws if no current value is provided, and the value must be an Activity for the cast.
    val context = f_2.a().current!! as Activity

    val assistedFactory = b_2
        .a(context, BririBexActivity.BririBexComponents::class.java)
        .getHeatingComponent()

    val factory = EditHeaderViewModel.createFactory(
        assistedFactory = assistedFactory,
        widgetId = widgetId,
    )

    // Without a key, a second call in the same store owner returns the existing instance, and a
    // new widgetId is not applied.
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
