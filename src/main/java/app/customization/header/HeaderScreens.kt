/*
 * Two composable screens feed the shared editPageScreen from view-model state, one for adding a
 * header and one for editing an existing header. AddHeaderScreen passes only the header text, the
 * page-visibility flag and its callbacks. EditHeaderScreen also passes the page name and observes
 * lifecycle events through the view model. It can add a delete button and a confirmation dialog,
 * and the dialog is shown whenever state.showDeleteConfirmation is true.
 */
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
    // Each new state value recomposes the screen. pageName, content and showSystemHeader are
    // omitted here, so editPageScreen uses its own defaults for them.
    val state by viewModel.state.collectAsMutableState()

    editPageScreen(
        title = stringResource(R.string.add_header_label_header),
        headerText = state.headerText,
        displayOnPage = state.displayOnPage,
        onBackClicked = viewModel::goBack,
        onSaveClicked = viewModel::addHeader,
        onHeaderTextEdit = viewModel::setHeaderText,
        onDisplayOnPageClicked = viewModel::setDisplayOnPage,
    )
}

@Composable
fun EditHeaderScreen(viewModel: EditHeaderViewModel) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    viewModel.observeLifecycleEvents(lifecycle)

    val state by viewModel.state.collectAsMutableState()

    // The dialog is composed on top of the edit screen. Dismissing it and pressing cancel both
    // call hideCustomization, so either way of closing it follows the same path.
    if (state.showDeleteConfirmation) {
        ConfirmDialog(
            titleRes = R.string.edit_header_dialog_title_delete,
            messageRes = R.string.edit_header_dialog_body_delete,
            onPositiveButtonClick = viewModel::removeWidgetFromPages,
            positiveButtonTextRes = R.string.edit_header_dialog_btn_remove,
            onDismissRequest = viewModel::hideCustomization,
            secondaryButtonTextRes = R.string.cancel_dialog,
            onSecondaryButtonClick = viewModel::hideCustomization,
        )
    }

    val title = stringResource(R.string.edit_header_label_header)
    val headerTextInput = state.headerText
    val pageName = state.pageName
    val displayOnPage = state.displayOnPage

    // When deletion is not allowed the slot is null and showSystemHeader is true, so both
    // arguments always agree on canDelete.
    val deleteButton: (@Composable () -> Unit)? = when (state.canDelete) {
        true -> {
            {
                // This click does not delete. The header is removed only by
                // removeWidgetFromPages in the dialog above.
                RoundedTextButton(
                    icon = R.drawable.ic_delete_page,
                    text = R.string.edit_header_btn_delete_header,
                    backgroundShape = RoundedCornerShape(16.dp),
                    onClick = viewModel::enableDelete,
                )
            }
        }
        false -> null
    }

    // The back button calls clearPagesCache, while navigateBack is bound only to clicks on the
    // page name. Rewiring either callback changes what happens when the user leaves the screen.
    editPageScreen(
        title = title,
        headerText = headerTextInput,
        pageName = pageName,
        displayOnPage = displayOnPage,
        onBackClicked = viewModel::clearPagesCache,
        onSaveClicked = viewModel::saveVisibleWidgets,
        onHeaderTextEdit = viewModel::setHeaderText,
        onPageNameClicked = viewModel::navigateBack,
        onDisplayOnPageClicked = viewModel::setDisplayOnPage,
        content = deleteButton,
        showSystemHeader = !state.canDelete,
    )
}
