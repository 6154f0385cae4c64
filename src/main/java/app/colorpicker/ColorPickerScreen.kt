/*
 * Draws the colour picker screen: a full-width column on the default scheme's background, a back
 * top bar with the header string, and a grid of the given colours. It keeps no state and hands
 * back presses and colour taps straight to the caller's callbacks.
 */
package app.colorpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.colorpicker.ColorPickerViewModel.ColorItem
import app.theme.ColorSchemes
import app.topbar.BackTopBar
import app.ui.picker.ColorPickerItem
import app.ui.picker.colorGrid
import com.velretec.mygrenton.R

@Composable
fun colorPicker(
    colors: List<ColorItem>,
    onBackClicked: () -> Unit,
    onColorClick: (ColorItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorSchemes.defaultColorScheme.colorScheme.background),
    ) {
        BackTopBar(
            text = stringResource(R.string.color_picker_label_header),
            onBackClick = onBackClicked,
        )
        // The block given to colorGrid takes one ColorItem and draws its tile followed by a 16dp
        // gap beneath it.
        colorGrid(colors) { item ->
            ColorPickerItem(item, onColorClick)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
