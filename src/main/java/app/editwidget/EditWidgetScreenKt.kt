/*
 * Renders the widget editing form from an EditWidgetViewModel state and sends each user action
 * back to the view model. EditWidgetScreen collects the view model's state, waits until the icon
 * glyph and icon name are both set, then passes the state and method references to
 * EditWidgetContent. EditWidgetContent lays out one scrolling column: top bar, optional left/right
 * component switcher, name field with icon, icon row, color row, page row with display checkbox,
 * and favourites checkbox with a limit hint. The form keeps no state of its own; edits and taps go
 * out through callbacks, and the next state from the view model redraws it.
 */
package app.editwidget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.forms.CheckboxListItem
import app.forms.IconListItem
import app.forms.clickableIconTextField
import app.forms.TextListItem
import app.forms.singleChoiceSegmentedButtonRow
import app.ui2.ObserveLifecycle
import androidx.compose.runtime.collectAsState
import app.theme.IconBackgroundColor
import app.theme.BottomRoundedShape
import app.theme.HintTextColor
import app.theme.TopRoundedShape
import app.topbar.EditTopBar
import com.velretec.mygrenton.R
import customize.PageLabelText

/**
 * Stateless layout: every shown value comes from state, and every tap or edit is reported through
 * one of the callback parameters.
 */
@Composable
private fun EditWidgetContent(
    state: EditWidgetViewModel.State,
    onBackClicked: () -> Unit,
    onSaveData: () -> Unit,
    onComponentClick: (Int) -> Unit,
    onIconClick: () -> Unit,
    onWidgetNameEdit: (String) -> Unit,
    onColorClick: () -> Unit,
    onPageClick: () -> Unit,
    onDisplayOnPageClicked: (Boolean) -> Unit,
    onIsFavouriteClicked: (Boolean) -> Unit,
) {
    // The whole column scrolls, top bar included, so the bar moves off screen with the form
    // instead of staying pinned.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(MaterialTheme.colorScheme.background),
    ) {
        EditTopBar(
            text = stringResource(R.string.edit_widget_label_header),
            onBackClick = onBackClicked,
            onSaveClick = onSaveData,
        )
        // Item order fixes the indices: 0 is the left component and 1 the right, and
        // onComponentClick receives the tapped index.
        if (state.showComponentSwitcher) {
            // Switch between the left and the right component
            singleChoiceSegmentedButtonRow(
                selectedIndex = state.selectedComponent,
                onSelectionChanged = onComponentClick,
                items = listOf(
                    stringResource(R.string.edit_widget_btn_left_component),
                    stringResource(R.string.edit_widget_btn_right_component),
                ),
            )
        }

        // The !! holds because EditWidgetScreen returns before composing this while
        // widgetIconUnicode is null; a null widgetColor falls back to onSurface and a null
        // background to surfaceVariant, the same fallbacks the icon row below uses.
        clickableIconTextField(
            icon = state.widgetIconUnicode!!,
            iconColor = state.widgetColor?.let { Color(it) } ?: MaterialTheme.colorScheme.onSurface,
            background = state.widgetBackgroundColor?.let { Color(it) } ?: MaterialTheme.colorScheme.surfaceVariant,
            hint = stringResource(R.string.edit_widget_hint_name),
            value = state.widgetLabel,
            onIconClick = onIconClick,
            onValueChange = onWidgetNameEdit,
        )

        Spacer(Modifier.height(16.dp))
        // Tapping this row or the icon inside the name field fires the same onIconClick callback.
        IconListItem(
            icon = state.widgetIconUnicode,
            iconColor = state.widgetColor?.let { Color(it) } ?: MaterialTheme.colorScheme.onSurface,
            backgroundColor = state.widgetBackgroundColor?.let { Color(it) } ?: MaterialTheme.colorScheme.surfaceVariant,
            name = stringResource(R.string.edit_page_details_label_icon),
            onClick = onIconClick,
        )
        Spacer(Modifier.height(16.dp))

        // Only the header depends on showGeneralHeader; the rows below are always shown.
        if (state.showGeneralHeader) {
            PageLabelText(stringResource(R.string.edit_widget_label_general))
        }

        // Only the glyph color follows the widget; its background stays the fixed
        // IconBackgroundColor.
        IconListItem(
            icon = "\ued41",
            iconColor = state.widgetColor?.let { Color(it) } ?: MaterialTheme.colorScheme.onSurface,
            backgroundColor = IconBackgroundColor,
            name = stringResource(R.string.edit_widget_label_color),
            onClick = onColorClick,
        )

        Spacer(Modifier.height(16.dp))

        // TopRoundedShape here, BottomRoundedShape on the checkbox and the 1dp gap between them
        // make the two rows read as one rounded group.
        TextListItem(
            name = stringResource(R.string.edit_widget_label_page),
            secondaryText = state.pageName,
            shape = TopRoundedShape,
            onClick = onPageClick,
        )
        Spacer(Modifier.height(1.dp))
        CheckboxListItem(
            name = stringResource(R.string.edit_widget_label_display),
            checked = state.displayOnPage,
            shape = BottomRoundedShape,
            onCheckedChange = onDisplayOnPageClicked,
        )
        Spacer(Modifier.height(16.dp))
        // A favourite can always be unchecked; a non-favourite can be checked only while the limit
        // is not reached, e.g. isFavourite false with the limit reached gives enabled false.
        CheckboxListItem(
            name = stringResource(R.string.edit_widget_label_favorites),
            checked = state.isFavourite,
            onCheckedChange = onIsFavouriteClicked,
            enabled = state.isFavourite || !state.isFavouriteLimitReached,
        )

        // This is exactly the negation of the checkbox's enabled rule, so the hint shows only
        // while the checkbox is disabled, with favouritesLimit filled into the string.
        if (state.isFavouriteLimitReached && !state.isFavourite) {
            Text(
                text = stringResource(R.string.edit_widget_label_favorites_limit_hint, state.favouritesLimit),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = HintTextColor,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
fun EditWidgetScreen(viewModel: EditWidgetViewModel) {
    ObserveLifecycle(viewModel, LocalLifecycleOwner.current.lifecycle)
    // Each new State from getState() recomposes the screen through collectAsState.
    val state by viewModel.getState().collectAsState()

    // Nothing is shown until both the icon glyph and the icon name are known.
    if (state.widgetIconUnicode == null || state.widgetIconName == null) return

    // Arguments bind by position in EditWidgetContent's parameter order: back to discardChanges,
    // save to saveWidget, component index to setSelectedComponent, both icon taps to
    // openComponentSettings, name edits to updateWidgetLabel, color row to openFavouritesPage,
    // page row to openWidgetPage, checkboxes to setDisplayOnPage and setFavourite.
    EditWidgetContent(
        state,
        viewModel::discardChanges,
        viewModel::saveWidget,
        viewModel::setSelectedComponent,
        viewModel::openComponentSettings,
        viewModel::updateWidgetLabel,
        viewModel::openFavouritesPage,
        viewModel::openWidgetPage,
        viewModel::setDisplayOnPage,
        viewModel::setFavourite,
    )
}
