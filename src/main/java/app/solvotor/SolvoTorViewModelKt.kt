/*
 * Creates the SolvoTorViewModel for pageId inside Compose, taking the assisted factory from the
 * BririBexComponents entry point of the current Activity.
 */
package app.solvotor

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.EntryPoints

@Composable
fun rememberSolvoTorViewModel(pageId: Long): SolvoTorViewModel {
    val viewModelFactory = SolvoTorViewModel.provideFactory(
        EntryPoints.get(
            LocalContext.current as Activity,
            BririBexActivity.BririBexComponents::class.java,
        ).timerComponent,
        pageId
    )
    // viewModel reuses an instance already stored for this class, so a later pageId does not
    // create a new one.
    return viewModel(factory = viewModelFactory)
}
