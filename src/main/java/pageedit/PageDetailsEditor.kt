/*
 * Renders the page details step of adding a page as a scrollable form with a top bar, a name field
 * and an icon row. PageEditScreen ties this layout to AddPageViewModel by collecting its state,
 * hooking it to the lifecycle and sending every user action to a view model method.
 * PageDetailsLayout holds no state and only forwards callbacks.
 */
package pageedit

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velretec.mygrenton.R
import app.forms.IconListItem
import app.forms.clickableIconTextField
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import app.theme.AccentColor as accentColor
import app.theme.ColorSchemes.defaultColorScheme
import app.topbar.EditTopBar

/**
 * The name field's icon and the icon list row both call onIconClick, so both lead to the same
 * action.
 */
@Composable
private fun PageDetailsLayout(
    pageIconUnicode: String,
    pageName: String,
    onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onIconClick: () -> Unit,
    onPageNameEdit: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(defaultColorScheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Save is enabled only for a name that is not blank, so "" or "  " keeps it off.
        EditTopBar(
            text = stringResource(R.string.add_page_label_header),
            onBackClick = onBackClicked,
            onSaveClick = onSaveClicked,
            enabled = pageName.isNotBlank(),
        )
        clickableIconTextField(
            pageIconUnicode,
            Color.White,
            accentColor,
            hint = stringResource(R.string.edit_page_details_hint_page_name),
            value = pageName,
            onIconClick = onIconClick,
            onValueChange = onPageNameEdit,
        )
        Spacer(Modifier.height(16.dp))
        IconListItem(
            pageIconUnicode,
            Color.White,
            accentColor,
            name = stringResource(R.string.edit_page_details_label_icon),
            onClick = onIconClick,
        )
    }
}

@Composable
fun PageEditScreen(viewModel: AddPageViewModel){
    // Binds the view model to the current LocalLifecycleOwner's lifecycle through
    // observeLifecycleEvents.
    observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)

    val (state, setState) = viewModel.state.collectAsMutableState()

    // System back cancels, the same as the top bar's back button.
    BackHandler {
        viewModel.cancel()
    }

    // Nothing is drawn until both icon values are set. The null check also lets pageIconUnicode be
    // passed as a non-null String.
    if (state.pageIconUnicode != null && state.pageIconName != null) {
        PageDetailsLayout(
            pageIconUnicode = state.pageIconUnicode,
            pageName = state.pageName,
            onBackClicked = viewModel::cancel,
            onSaveClicked = viewModel::addPage,
            onIconClick = viewModel::goBack,
            onPageNameEdit = viewModel::setPageName,
        )
    }
}
