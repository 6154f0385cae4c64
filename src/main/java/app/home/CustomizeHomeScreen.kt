package app.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.customization2.CustomizationViewModel.UiState
import app.home.CustomizeHomeViewModel.FavouriteItem
import app.navigation2.PagerAction as NavigationButton
import app.reorder.ReorderState
import app.reorder.reorderModifier
import app.reorder.rememberReorderState
import app.theme.AppTheme
import app.theme.listItemLabel
import app.ui.list.IconRow
import app.ui2.collectAsMutableState
import com.velretec.mygrenton.R
import customize.RoundedTextButton
import customize.firstItemStyle
import customize.listEmptyStyle
import kotlinx.coroutines.flow.StateFlow

/**
 * The favourites tab's customization: its scenes and its tiles, each list reordered by its rows'
 * drag handles. A row's tap opens its editor sheet and each list's add button its picker; Done
 * (the scaffold's quick sync) keeps the new order.
 */
@Composable
fun CustomizeHomeScreen(
    setScaffoldState: ((UiState) -> UiState) -> Unit,
    parentPageUiState: StateFlow<UiState>,
    viewModel: CustomizeHomeViewModel,
) {
    val (state, setState) = viewModel.state.collectAsMutableState()
    BackHandler(enabled = state.areChanges) { viewModel.onBackClick() }

    // A sheet the view model asks for is handed to the scaffold, which shows it.
    LaunchedEffect(state.showBottomSheetInitScreen) {
        val sheet = state.showBottomSheetInitScreen ?: return@LaunchedEffect
        setScaffoldState { it.copy(showBottomSheetInitScreen = sheet) }
        setState(state.copy(showBottomSheetInitScreen = null))
    }
    // The lists load at first and again each time a sheet closes (an editor may have changed them).
    val openSheet = parentPageUiState.collectAsState().value.showBottomSheetInitScreen
    LaunchedEffect(openSheet) {
        if (openSheet == null) viewModel.applyChanges()
    }

    val title = stringResource(R.string.customize_home_label_header)
    setScaffoldState { it.copy(title = title, subtitle = null, navigationBtn = NavigationButton.DONE) }

    val listState = rememberLazyListState()
    val scenesOrder = rememberReorderState(listState, viewModel::moveScene)
    val widgetsOrder = rememberReorderState(listState, viewModel::moveWidget)
    // The scenes follow their label; the widgets follow the scenes, their add button, a spacer and their label.
    scenesOrder.firstVisibleIndex = 1
    scenesOrder.visibleItemCount = state.scenes.size
    widgetsOrder.firstVisibleIndex = state.scenes.size + 4
    widgetsOrder.visibleItemCount = state.widgets.size

    LazyColumn(Modifier.fillMaxSize().background(AppTheme.colorScheme.background), state = listState) {
        item(content = HomeMenuComposables.scenesLabel)
        favouriteSection(state.scenes, scenesOrder, R.string.customize_home_btn_add_scene, viewModel, viewModel::showSceneEditor)
        item(content = HomeMenuComposables.scenesSpacer)
        item(content = HomeMenuComposables.widgetsLabel)
        favouriteSection(state.widgets, widgetsOrder, R.string.customize_home_btn_add_widget, viewModel, viewModel::showWidgetEditor)
        item(content = HomeMenuComposables.widgetsSpacer)
    }
}

/**
 * One row per item: its icons and name (a tap opens its editor) and a drag handle (the dragged row
 * follows the finger); then the list's add button.
 */
private fun LazyListScope.favouriteSection(
    items: List<FavouriteItem>,
    order: ReorderState,
    addText: Int,
    viewModel: CustomizeHomeViewModel,
    onAdd: () -> Unit,
) {
    itemsIndexed(items, key = { _, item -> item.key }) { index, item ->
        val dragged = order.firstVisibleIndex + index == order.draggedIndex
        Row(
            modifier = (if (dragged) Modifier.zIndex(1f).graphicsLayer { translationY = order.draggedItemTop } else Modifier)
                .padding(start = 16.dp, end = 16.dp, bottom = 1.dp)
                .defaultMinSize(minHeight = 56.dp)
                .background(MaterialTheme.colorScheme.surface, firstItemStyle(item, items))
                .fillMaxWidth()
                .clickable { viewModel.showItemSheet(item) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconRow(item.icons, Modifier.padding(start = 16.dp))
            Text(item.name, Modifier.weight(1f), style = MaterialTheme.typography.listItemLabel)
            Icon(
                painter = painterResource(R.drawable.ic_drag_handle_rounded),
                contentDescription = null,
                modifier = Modifier.padding(12.dp).reorderModifier(order, item.key),
                tint = Color.Unspecified,
            )
        }
    }
    item {
        RoundedTextButton(R.drawable.ic_baseline_add_24, addText, listEmptyStyle(items), onClick = onAdd)
    }
}

/** The row's key in the list, which the drag handle names too (a scene and a tile may share an id). */
private val FavouriteItem.key get() = "$isScene-$id"
