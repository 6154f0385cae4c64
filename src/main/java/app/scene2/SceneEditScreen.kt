/*
 * Draws the scene edit form as one scrolling column from the view model's state and sends each
 * user action back to the view model. The screen keeps no state of its own: every value comes from
 * uiState, and every change goes through a view-model method, which then updates that state.
 */
package app.scene2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.forms.CheckboxListItem
import app.forms.IconListItem
import app.forms.ResourceListItem
import app.forms.TextListItem
import app.forms.iconTextField
import app.forms.singleChoiceSegmentedButtonRow
import customize.PageLabelText
import app.topbar.EditTopBar
import app.theme.ColorSchemes
import app.theme.IconBackgroundColor
import app.theme.Spacing
import app.theme.BottomRoundedShape
import app.theme.HintTextColor
import app.theme.TopRoundedShape
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
fun EditSceneContent(viewModel: EditSceneViewModel) {
    // Runs on every recomposition of this function, so observeLifecycleEvents has to cope with
    // being called repeatedly for the same view model and lifecycle.
    observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
    val (uiState, setUiState) = viewModel.state.collectAsMutableState()

    // fillMaxSize comes before verticalScroll, so the column fills the screen and scrolls when its
    // rows are taller than it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(ColorSchemes.defaultColorScheme.colorScheme.background)
    ) {
        // The two method references fill the top bar's two action parameters in this positional
        // order; reordering them changes which action each parameter gets.
        EditTopBar(
            stringResource(R.string.edit_scene_label_header),
            viewModel::clearEditCache,
            viewModel::saveAndClose,
        )

        // selectedComponent is an index into the list below: 0 selects the left-component label
        // and 1 the right one.
        if (uiState.showComponentSwitcher) {
            singleChoiceSegmentedButtonRow(
                selectedIndex = uiState.selectedComponent,
                onSelectionChanged = { viewModel.setSelectedComponent(it) },
                items = listOf(
                    stringResource(R.string.edit_widget_btn_left_component),
                    stringResource(R.string.edit_widget_btn_right_component)
                )
            )
        }

        iconTextField(
            icon = uiState.backgroundResId,
            iconTint = uiState.widgetColor?.let { Color(it) },
            hint = stringResource(R.string.edit_scene_hint_name),
            value = uiState.sceneLabel,
            onValueChange = viewModel::setSceneLabel,
        )

        Spacer(modifier = Modifier.height(16.dp))
        if (uiState.showGeneralHeader) {
            PageLabelText(stringResource(R.string.edit_widget_label_general))
        }

        ResourceListItem(
            name = stringResource(R.string.edit_scene_label_image),
            iconRes = uiState.backgroundResId,
            onClick = { viewModel.navigateToScene() }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // When no widget colour is set, the theme's onSurface colour is used, so the glyph still
        // has a colour.
        IconListItem(
            icon = "\ued41", // glyph from the icon font
            iconColor = uiState.widgetColor?.let { Color(it) }
                ?: ColorSchemes.defaultColorScheme.colorScheme.onSurface,
            backgroundColor = IconBackgroundColor,
            shape = Spacing.allPadding,
            name = stringResource(R.string.edit_widget_label_color),
            onClick = { viewModel.navigateToCustomization() }
        )

        Spacer(modifier = Modifier.height(16.dp))

        TextListItem(
            name = stringResource(R.string.edit_widget_label_page),
            secondaryText = uiState.pageName,
            shape = TopRoundedShape,
            onClick = { viewModel.navigateBack() },
        )
        // The 1 dp gap sits between the top-rounded page row and the bottom-rounded display row,
        // so the pair reads as one grouped block.
        Spacer(modifier = Modifier.height(1.dp))
        CheckboxListItem(
            name = stringResource(R.string.edit_widget_label_display),
            checked = uiState.displayOnPage,
            shape = BottomRoundedShape,
            onCheckedChange = viewModel::setDisplayOnPage,
        )
        Spacer(modifier = Modifier.height(16.dp))

        // Disabled only when the limit is reached and this scene is not a favourite. At the limit,
        // a favourite scene can still be unchecked, but a scene that isn't one cannot be added.
        CheckboxListItem(
            stringResource(R.string.edit_widget_label_favorites),
            uiState.isFavourite,
            onCheckedChange = viewModel::setFavourite,
            enabled = uiState.isFavourite || !uiState.isFavouriteLimitReached,
        )

        // This is the exact negation of the checkbox's enabled condition, so the hint shows only
        // when the checkbox is disabled; favouritesLimit fills the string's placeholder.
        if (uiState.isFavouriteLimitReached && !uiState.isFavourite) {
            Text(
                text = stringResource(
                    R.string.edit_widget_label_favorites_limit_hint,
                    uiState.favouritesLimit
                ),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = ColorSchemes.defaultColorScheme.typography.bodySmall,
                color = HintTextColor,
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}
