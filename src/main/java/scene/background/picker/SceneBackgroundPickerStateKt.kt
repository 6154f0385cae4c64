/*
 * Supplies the picker view model for a scene through an assisted factory taken from the hosting
 * activity's Hilt entry point.
 */
package scene.background.picker

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun rememberPickerViewModel(sceneId: Long): SceneBackgroundPickerViewModel {
  // Fails when the composable is not hosted in an activity.
  val activity: Activity = LocalActivity.current!!
  val assistedFactory =
    EntryPointAccessors.fromActivity(activity, BririBexActivity.BririBexComponents::class.java)
      .calendarComponent

  // An instance already held by the current store owner is reused, so sceneId only matters on
  // first creation.
  return viewModel<SceneBackgroundPickerViewModel>(
    factory = SceneBackgroundPickerViewModel.provideFactory(assistedFactory, sceneId)
  )
}
