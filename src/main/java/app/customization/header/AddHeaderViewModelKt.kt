/*
 * Fetches the assisted factory from the hosting activity's Hilt entry point and returns an
 * AddHeaderViewModel for the given interface id.
 */
package app.customization.header

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity.BririBexComponents
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberAddHeaderViewModel(interfaceId: Long): AddHeaderViewModel {
    // Throws if this composition has no hosting activity.
    val activityContext = LocalActivity.current!!

    val factory =
        EntryPointAccessors.fromActivity(
            activityContext,
            BririBexComponents::class.java
        )
            .interfaceComponent

    return viewModel(
        factory = AddHeaderViewModel.provideFactory(factory, interfaceId)
    )
}
