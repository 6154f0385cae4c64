/*
 * Draws the icon picker: a back top bar, a grid of font icons taken from the view model's state,
 * and bottom spacing, all on the theme background. The view model is first tied to the current
 * lifecycle. Its state is then collected, so each update to the icon list redraws the grid. Back
 * taps and icon taps are both handed to the view model.
 */
package iconpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes
import app.topbar.BackTopBar
import app.ui.picker.FontItem
import app.ui.picker.colorGrid
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
internal fun IconPickerScreen(viewModel: BaseIconPickerViewModel) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    viewModel.observeLifecycleEvents(lifecycle)
    // Reading value inside the composable makes the screen recompose on every emission, for
    // example after a click moves the selection.
    val screenState = viewModel.state.collectAsMutableState()


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = ColorSchemes.defaultColorScheme.colorScheme.background
            )
    ) {
        BackTopBar(
            text = stringResource(R.string.icon_picker_label_header),
            onBackClick = viewModel::onBackClicked
        )

        // Every cell hands its own item to onIconClick, so the view model receives the full item,
        // including its id and current selection.
        colorGrid(
            list = screenState.value.icons
        ){ item ->
            FontItem(item, viewModel::onIconClick)
        }

        Spacer(
            modifier = Modifier.height(16.dp)
        )
    }
}
