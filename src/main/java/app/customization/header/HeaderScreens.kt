package app.customization.header

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velretec.mygrenton.R
import app.reorder.ConfirmDialog
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import customize.RoundedTextButton

@Composable
fun AddHeaderScreen(viewModel: AddHeaderViewModel) {
    val state by viewModel.state.collectAsMutableState()

    // No page name, page click or delete button is passed, so a new header relies on the defaults
    // of editPageScreen.
    editPageScreen(
        title = stringResource(R.string.add_header_label_header),
        headerTextInput = state.headerText,
        displayOnPage = state.displayOnPage,
        onBackClick = viewModel::onBackClicked,
        onSaveClick = viewModel::onSaveClicked,
        onHeaderTextChange = viewModel::onHeaderTextEdit,
        onDisplayOnPageClick = viewModel::onDisplayOnPageClicked,
    )
}

@Composable
fun EditHeaderScreen(viewModel: EditHeaderViewModel) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Ties the view model to the hosting lifecycle so it receives its events.
    viewModel.observeLifecycleEvents(lifecycle)

    val state by viewModel.state.collectAsMutableState()

    if (state.showDeleteConfirmation) {
        // Dismissing by a tap outside or by the cancel button both go to the same handler, so
        // either way the confirmation closes without deleting.
        ConfirmDialog(
            titleId = R.string.edit_header_dialog_title_delete,
            bodyId = R.string.edit_header_dialog_body_delete,
            onConfirm = viewModel::onDeleteHeaderConfirmed,
            confirmButtonTextId = R.string.edit_header_dialog_btn_remove,
            onDismissRequest = viewModel::onDismissDeleteConfirmation,
            dismissButtonTextId = R.string.cancel_dialog,
            onDismiss = viewModel::onDismissDeleteConfirmation,
        )
    }

    val title = stringResource(R.string.edit_header_label_header)
    val headerTextInput = state.headerText
    val pageName = state.pageName
    val displayOnPage = state.displayOnPage

    // When deletion is not allowed the slot is null and deleteButtonDisabled is true, so both
    // arguments always agree on canDelete.
    val deleteButton: (@Composable () -> Unit)? = when (state.canDelete) {
        true -> {
            {
                // This click does not delete. The header is removed only by
                // onDeleteHeaderConfirmed in the dialog above.
                RoundedTextButton(
                    imageVector = R.drawable.ic_delete_page,
                    textRes = R.string.edit_header_btn_delete_header,
                    shape = RoundedCornerShape(16.dp),
                    onClick = viewModel::enableDelete,
                )
            }
        }
        false -> null
    }

    editPageScreen(
        title = title,
        headerTextInput = headerTextInput,
        pageName = pageName,
        displayOnPage = displayOnPage,
        onBackClick = viewModel::onBackClicked,
        onSaveClick = viewModel::onSaveClicked,
        onHeaderTextChange = viewModel::onHeaderTextEdit,
        onPageClick = viewModel::onPageClick,
        onDisplayOnPageClick = viewModel::onDisplayOnPageClicked,
        deleteButton = deleteButton,
        deleteButtonDisabled = !state.canDelete,
    )
}
