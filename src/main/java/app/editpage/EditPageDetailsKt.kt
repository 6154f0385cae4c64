package app.editpage

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import customize.RoundedTextButton
import app.forms.IconListItem
import app.forms.clickableIconTextField
import app.reorder.ConfirmDialog
import app.theme.AccentColor
import app.theme.appTheme
import app.topbar.EditTopBar
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

/**
 * Stateless body of the screen: it gets every value as a parameter and reports each user action
 * through a callback, holding only its own scroll position, so all screen state lives in the
 * caller.
 */
@Composable
private fun PageDetailsContent(
    pageIconUnicode: String,
    pageName: String,
    isDeleteSectionVisible: Boolean,
    isDeleteEnabled: Boolean,
    isShowDeleteConfirmation: Boolean,
    onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onIconClick: () -> Unit,
    onPageNameEdit: (String) -> Unit,
    onDeletePageClick: () -> Unit,
    onDeletePageConfirmed: () -> Unit,
    onDismissDeleteConfirmation: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The dialog sits outside the Column and is emitted only while the flag is true, so clearing
    // the flag through either callback removes it on the next recomposition.
    if (isShowDeleteConfirmation) {
        // Arguments are positional; the same dismiss callback is passed both beside the cancel
        // label and as the last argument, so both of those exits behave alike.
        ConfirmDialog(
            R.string.edit_page_details_dialog_title_remove_page,
            R.string.edit_page_details_dialog_body_remove_page,
            onDeletePageConfirmed,
            R.string.edit_page_details_dialog_btn_remove,
            onDismissDeleteConfirmation,
            R.string.cancel_dialog,
            onDismissDeleteConfirmation,
        )
    }
    // Vertical scrolling keeps the delete button and hints reachable on short screens, and the
    // theme background fills behind the fields.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .background(appTheme.colorScheme.background),
    ) {
        // Saving is only possible once the page has a non-blank name
        EditTopBar(
            stringResource(R.string.edit_page_details_label_header),
            onBackClicked,
            onSaveClicked,
            pageName.isNotBlank(),
        )
        // Both this field and the list item below take onIconClick, so the icon can be changed
        // from either row.
        clickableIconTextField(
            pageIconUnicode,
            Color.White,
            AccentColor,
            stringResource(R.string.edit_page_details_hint_page_name),
            pageName,
            onIconClick,
            onPageNameEdit,
        )
        Spacer(Modifier.height(16.dp))
        IconListItem(
            pageIconUnicode,
            Color.White,
            AccentColor,
            stringResource(R.string.edit_page_details_label_icon),
            onIconClick,
        )
        // The delete area has three outcomes: visible and enabled (button only), visible but
        // disabled (button plus an explanation), or hidden (system page hint instead).
        if (isDeleteSectionVisible) {
            Spacer(Modifier.height(16.dp))
            RoundedTextButton(
                R.drawable.ic_delete_page,
                R.string.edit_page_details_btn_delete_page,
                RoundedCornerShape(16.dp),
                isDeleteEnabled,
                onDeletePageClick,
            )
            // The hint appears only when the button is disabled, to tell the user why tapping it
            // does nothing.
            if (!isDeleteEnabled) {
                Text(
                    text = stringResource(R.string.edit_page_details_label_hint_delete_page),
                    modifier = Modifier.padding(vertical = 8.dp, horizontal = 16.dp),
                    style = appTheme.typography.bodySmall,
                    color = appTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // System pages cannot be deleted, only a hint is shown
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.edit_page_details_label_hint_system_page),
                modifier = Modifier.padding(vertical = 8.dp, horizontal = 16.dp),
                style = appTheme.typography.bodySmall,
                color = appTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Entry point that ties the stateless content to PageDetailsViewModel, turning its state into
 * parameters and its methods into callbacks.
 */
@Composable
fun EditPageDetails(
    viewModel: PageDetailsViewModel,
) {
    // Ties the view model to the lifecycle of whatever currently hosts this composition.
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    // Only the state half of the pair is read below; every change goes through view model methods
    // instead.
    val (uiState, updateUiState) = viewModel.state.collectAsMutableState()
    // The system back gesture calls the same discardChanges as the top bar's back button, so both
    // exits act the same.
    BackHandler { viewModel.discardChanges() }
    // Nothing is drawn until both the icon and the page have loaded; the check also lets
    // pageIconUnicode be passed on as a non-null String.
    if (uiState.pageIconUnicode != null && uiState.page != null) {
        // Each callback is a method reference on the view model, so the content never touches the
        // state directly.
        PageDetailsContent(
            pageIconUnicode = uiState.pageIconUnicode,
            pageName = uiState.pageName,
            isDeleteSectionVisible = uiState.isDeleteSectionVisible,
            isDeleteEnabled = uiState.isDeleteEnabled,
            isShowDeleteConfirmation = uiState.showDeleteConfirmation,
            onBackClicked = viewModel::discardChanges,
            onSaveClicked = viewModel::savePage,
            onIconClick = viewModel::navigateToPage,
            onPageNameEdit = viewModel::renamePage,
            onDeletePageClick = viewModel::showDeleteConfirmation,
            onDeletePageConfirmed = viewModel::dismissDeleteConfirmation,
            onDismissDeleteConfirmation = viewModel::resetDeleteState,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
