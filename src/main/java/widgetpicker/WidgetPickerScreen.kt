/*
 * Draws the widget picker screen from a WidgetPickerViewModel: a top bar with close and save
 * actions, a scrolling list of rows built from uiState, and a snackbar host for messages from the
 * model's events. The host lifecycle is handed to the model, and each row click sends that item's
 * id back to it. Changes to uiState, collected as Compose state, recompose the list.
 */
package widgetpicker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.topbar.EditTopBar
import common.collectFlowWithLifecycle
import app.ui2.observeLifecycleEvents
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import kotlinx.coroutines.launch
import app.picker.PickerButtons.Companion.showIconButton
import app.theme.Spacing.paddingForIndex

@Composable
fun WidgetPickerContent(viewModel: WidgetPickerViewModel) {

    val lifecycleOwner = LocalLifecycleOwner.current
    // Hands the host lifecycle to the model's observeLifecycleEvents on every composition of this
    // screen.
    viewModel.observeLifecycleEvents(lifecycleOwner.lifecycle)

    val items = viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Each message is shown in its own coroutine. showSnackbar suspends and queues behind any
    // snackbar already visible, so the current one is dismissed first and the newest message
    // replaces it at once.
    collectFlowWithLifecycle(viewModel.events) { message ->
        coroutineScope.launch {
            snackbarHostState.currentSnackbarData?.dismiss()
            snackbarHostState.showSnackbar(message.resolve(context))
        }
    }

    // The inset padding sits on the outer Box, so both the list and the bottom-aligned snackbar
    // stay clear of the status and navigation bars.
    Box(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Column(modifier = Modifier.fillMaxSize()) {
            EditTopBar(
                text = stringResource(id = viewModel.titleResId),
                onBackClick = viewModel::onCloseClicked,
                onSaveClick = viewModel::onSaveClicked,
            )

            LazyColumn {
                // A leading 8 dp gap above the first row; a trailing 16 dp gap follows the last
                // row.
                item {
                    Spacer(Modifier.height(8.dp))
                }
                // paddingForIndex gets both the index and the whole list, so a row's background
                // shape can depend on where the row sits in the list.
                itemsIndexed(items.value) { index: Int, item ->
                    val padding = paddingForIndex(index, items.value)

                    showIconButton(
                        name = item.name,
                        icons = item.icons,
                        checked = item.isSelected,
                        backgroundShape = padding,
                        onClick = { viewModel.onWidgetClick(item.id) },
                        enabled = item.isEnabled
                    )
                }
                item {
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
            snackbar = { snackbarData -> Snackbar(snackbarData) }
        )
    }
}
