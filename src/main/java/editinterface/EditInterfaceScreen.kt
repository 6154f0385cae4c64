/*
 * Shows an edit screen for an interface: drawScreen connects a view model to a stateless layout
 * that draws a scrolling column with a top bar and up to three optional rows. State moves one way,
 * with uiState values passed down as plain arguments and user actions passed back up as view-model
 * method references. The view model is attached to the current lifecycle before its state is read.
 */
package editinterface

import app.forms.IconListItem
import app.forms.clickableIconTextField
import app.theme.ColorSchemes
import app.theme.IconBackgroundColor
import app.topbar.EditTopBar
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R
import androidx.lifecycle.compose.LocalLifecycleOwner

import androidx.compose.foundation.background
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
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement

/**
 * Stateless layout: each row after the top bar is drawn only when the nullable values it needs are
 * present, so missing data hides a row rather than failing.
 */
@Composable
private fun drawEditInterface(
    interfaceName: String,
    iconUnicode: String?,
    iconColor: Int?,
    backgroundColor: Int?,
    onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onIconClick: () -> Unit,
    onColorClick: () -> Unit,
    onNameEdit: (newName: String) -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(ColorSchemes.defaultColorScheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EditTopBar(
            stringResource(R.string.edit_interface_label_header),
            onBackClicked,
            onSaveClicked
        )
        // The editable name field needs both the icon and its color. With iconUnicode set but
        // iconColor null, the name cannot be edited here, though the icon row below still appears.
        if (iconUnicode != null && iconColor != null) {
            clickableIconTextField(
                iconUnicode,
                Color.White,
                Color(iconColor),
                stringResource(R.string.edit_interface_hint_name),
                interfaceName,
                onIconClick,
                onNameEdit
            )
            Spacer(Modifier.height(16.dp))
        }
        // This check uses iconUnicode alone, so the icon row can show even when the name field
        // above is hidden.
        if (iconUnicode != null) {
            IconListItem(
                iconUnicode,
                Color.Black,
                IconBackgroundColor,
                stringResource(R.string.edit_page_details_label_icon),
                { onIconClick() }
            )
            Spacer(Modifier.height(16.dp))
        }
        // Draws the glyph in iconColor over backgroundColor, so the row previews the two colors
        // together. It needs both values.
        if (backgroundColor != null && iconColor != null) {
            IconListItem(
                "\ued41",
                Color(iconColor),
                Color(backgroundColor),
                stringResource(R.string.edit_interface_label_color),
                { onColorClick() }
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
fun drawScreen(viewModel: EditInterfaceViewModel) {
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    val (uiState, setUiState) = viewModel.uiState.collectAsMutableState()
    // The system back gesture calls the same navigateBack as the top bar's back button, so both
    // paths leave the screen the same way.
    BackHandler {
        viewModel.navigateBack()
    }
    // Icon clicks open interface settings, while color clicks open device settings.
    drawEditInterface(
        interfaceName = uiState.interfaceName,
        iconUnicode = uiState.iconUnicode,
        iconColor = uiState.iconColor,
        backgroundColor = uiState.backgroundColor,
        onBackClicked = viewModel::navigateBack,
        onSaveClicked = viewModel::saveAndClose,
        onIconClick = viewModel::openInterfaceSettings,
        onColorClick = viewModel::openDeviceSettings,
        onNameEdit = viewModel::renameInterface
    )
}
