package app.home

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
public inline fun rememberCustomizeHomeViewModel(
  itemId: Long
): CustomizeHomeViewModel {
  // Needs a hosting Activity (!! throws without one) that exposes BririBexComponents as a
  // Hilt entry point.
  val factory =
    EntryPointAccessors.fromActivity(
        LocalActivity.current!!,
        BririBexActivity.BririBexComponents::class.java,
      )
      .uiComponent
  return viewModel(
    factory = CustomizeHomeViewModel.provideFactory(factory, itemId),
  )
}
