/*
 * Lays out two text buttons in a column and forwards each click straight to the view model that
 * Hilt supplies, so the screen keeps no state of its own and both actions are always shown.
 */
package app.customization

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.velretec.mygrenton.R

/** Overlay of the customization mode: opens it, or applies what was changed and leaves. */
@Composable
fun CustomizationScreen(viewModel: CustomizationViewModel = hiltViewModel()) {
    Column {
        // The function references call the view model with no arguments on each tap.
        TextButton(onClick = viewModel::openCustomization) {
            Text(stringResource(R.string.interface_pager_menu_label_customize_page))
        }
        TextButton(onClick = viewModel::applyCustomization) {
            Text(stringResource(R.string.customize_page_btn_done))
        }
    }
}
