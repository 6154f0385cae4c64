/*
 * Shows the lock-widgets settings page: it sets the shared scaffold title, then lists each page in
 * the WidgetsToLockViewModel state as a heading followed by one switch per widget. Each switch
 * reflects widget.isChecked and sends the tapped widget to lockWidget, so changes come back
 * through the collected state flow.
 */
package app.tortavan

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.customization2.CustomizationViewModel
import app.ui.switchPreference
import app.ui.titleText
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
fun showTortaVan(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    viewModel: WidgetsToLockViewModel
) {
    val title = stringResource(R.string.pref_title_lock_widgets)
    // The title is applied as a transform on the current scaffold state, so its other fields are
    // kept; this call runs again on every recomposition.
    setScaffoldState(
        { state ->
            state.copy(
                title = title,
            )
        }
    )

    observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
    val (state, setState) = viewModel.getStateFlow().collectAsMutableState()
    LazyColumn(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
    ) {
        state.widgets.forEach { page ->
            item {
                titleText(page.label)
            }
            items(page.widgetsLabels) { widget ->

                switchPreference(
                    text = widget.title,
                    checked = widget.isChecked,
                    onClick = { viewModel.lockWidget(widget) },

                    )
                // Draws a divider under every row except the page's last, so each page ends
                // without a trailing line; indexOf finds the row's position by equality.
                if (page.widgetsLabels.indexOf(widget) != page.widgetsLabels.lastIndex) HorizontalDivider(thickness = 1.dp)
            }
        }
    }
}
