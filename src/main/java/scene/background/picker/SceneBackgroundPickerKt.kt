/*
 * Shows a full-screen column with a back top bar above a grid of backgrounds for a scene, reading
 * the list from the view model's state and passing back and item clicks to it.
 */
package scene.background.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.theme.ColorSchemes
import app.topbar.BackTopBar
import app.ui.backgrounds.BackgroundList
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
fun SceneBackgroundPicker(viewModel: SceneBackgroundPickerViewModel) {
  // Ties the view model to this composition's lifecycle owner, which is how its onCreate callback
  // gets to load the background list.
  viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)

  val state = viewModel.state.collectAsMutableState()

  Column(
      modifier = Modifier.fillMaxSize().background(color = ColorSchemes.defaultColorScheme.colorScheme.background),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    BackTopBar(text = stringResource(R.string.scene_background_picker_label_header), onBackClick = viewModel::onBackClicked)
    // Selection flags come from the view model, so this list only shows them.
    BackgroundList(backgrounds = state.value.backgrounds, onBackgroundClick = viewModel::onBackgroundClick)
  }
}
