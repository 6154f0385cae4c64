/*
 * Renders the page customization list: a page details header, one switch card per widget that can
 * be reordered by dragging, an add-widget button and trailing space, with a snackbar for view
 * model messages. State is read from the view model's state flow into a local mutable copy, and
 * user actions call back into the view model. The screen also writes title, color and navigation
 * settings into the parent scaffold through setScaffoldState. It hands a pending bottom-sheet init
 * value to the scaffold and clears it locally, then calls onSaveClicked once the parent's copy is
 * null. The header item must stay at list index 0 because the reorder state offsets every drag
 * position by firstVisibleIndex.
 */
package customize

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.navigation2.PagerAction as NavigationButton
import com.velretec.mygrenton.R
import app.ui2.collectAsMutableState
import common.collectFlowWithLifecycle
import app.ui2.observeLifecycleEvents
import app.ui.list.EditListItem
import app.ui.list.LabeledSwitchCard
import app.ui.list.IconRow
import customize.CustomizePageViewModel.PageVm
import customize.CustomizePageViewModel.Widget as WidgetVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.reorder.rememberReorderState
import app.customization2.CustomizationViewModel.UiState
import app.theme.AppTheme
import app.theme.BottomRoundedShape
import app.theme.RoundedShape
import app.theme.SecondaryTextColor
import app.theme.TopRoundedShape
import app.theme.labelStyle

/**
 * Customize screen composable.
 * Displays the page details and its widgets, which can be reordered by dragging.
 */
@Composable
fun CustomizeScreen(
    setScaffoldState: ((UiState) -> UiState) -> Unit,
    parentPageUiState: StateFlow<UiState>?,
    viewModel: CustomizePageViewModel,
) {
    // Binds the view model to the lifecycle of the current lifecycle owner.
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)

    // Gives the current state plus a setter; the setter is used below to write back a modified
    // copy of the state.
    val (viewModelState, viewModelStateRef) = viewModel.state.collectAsMutableState()

    // Handle back pressed events.
    BackHandler(enabled = viewModelState.areChanges) {
        // The handler is only enabled while areChanges is true, so without changes back presses
        // fall through to the default handling.
        viewModel.navigateBack()
    }

    // Pass the pending value on to the scaffold state and clear it here.
    LaunchedEffect(viewModelState.showBottomSheetInitScreen) {
        // The null check stops a loop: after the value is cleared, the effect runs again with a
        // null key and does nothing.
        if (viewModelState.showBottomSheetInitScreen != null) {
            setScaffoldState {
                it.copy(showBottomSheetInitScreen = viewModelState.showBottomSheetInitScreen)
            }
            // Clearing the local copy makes the scaffold the only holder of the pending value.
            viewModelStateRef(viewModelState.copy(showBottomSheetInitScreen = null))
        }
    }

    // Null when no parent flow is given or the parent holds no pending value.
    val maybeInitScreenArgs = parentPageUiState?.collectAsState()?.value?.showBottomSheetInitScreen
    LaunchedEffect(maybeInitScreenArgs) {
        // Notify the view model when the scaffold state no longer holds it.
        if (maybeInitScreenArgs == null) {
            // This also runs on the first composition when the key starts as null, not only when a
            // held value is later cleared.
            viewModel.onSaveClicked()
        }
    }

    // Falls back to an empty label while pageData is missing, so the formatted title still
    // resolves.
    val header = viewModelState.pageData?.label ?: ""
    val viewTitle = stringResource(R.string.customize_page_label_header, header)
    val newTopBarColor = AppTheme.colorScheme.background
    // Keyed on title and color so the same lambda instance is kept across recompositions until
    // either of them changes.
    val changeTopBarColor = remember(viewTitle, newTopBarColor) {
        { it: UiState ->
            it.copy(
                title = viewTitle,
                backgroundColor = newTopBarColor,
                subtitle = null,
                navigationBtn = NavigationButton.DONE
            )
        }
    }
    // Runs on every composition rather than in an effect, so the title, color and navigation
    // button are reapplied whenever this recomposes.
    setScaffoldState(changeTopBarColor)
    // Restore the default top bar color when leaving the screen.
    DisposableEffect(Unit) {
        // Only the background color is reset on dispose; the title, subtitle and navigation button
        // set above are left as they are.
        onDispose { setScaffoldState { it.copy(backgroundColor = null) } }
    }

    // Drag & drop to reorder items in lazy column.
    val dragDropListState = rememberReorderState(
        listState = rememberLazyListState(),
        onMove = viewModel::moveWidget
    )
    // The page details item precedes the widget items.
    dragDropListState.firstVisibleIndex = 1

    val snackbarHostState = remember { SnackbarHostState() }

    // Context used to resolve the messages.
    val context: Context = LocalContext.current
    // Snackbars are launched in this scope because showSnackbar suspends until the snackbar is
    // dismissed.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // Display view model messages in a snackbar.
    collectFlowWithLifecycle(viewModel.eventFlow) { message ->
        coroutineScope.launch { snackbarHostState.showSnackbar(message.resolve(context)) }
    }

    // Composable host.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Main list component.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = dragDropListState.listState
        ) {
            // This must stay the only item before the widgets, because firstVisibleIndex is set to 1
            // and drag positions are offset by it.
            item {
                // When pageData is null, PageDetails emits nothing, but this item still takes list
                // index 0.
                PageDetails(
                    pageData = viewModelState.pageData,
                    onEditPageDetailsClick = { viewModel.showPageSettings() }
                )
            }

            val correspondingFieldsList = viewModelState.widgets
            // Updated while the list content is built, so the reorder state always sees the
            // current widget count.
            dragDropListState.visibleItemCount = correspondingFieldsList.size
            // Items are keyed by position, not by widget, so after a move the key stays with the
            // slot rather than following the widget.
            itemsIndexed(
                items = correspondingFieldsList,
                key = { index: Int, _: WidgetVm -> index }
            ) { index: Int, widget: WidgetVm ->
                // Position of the item in the lazy list, including the header item.
                val listIndex = dragDropListState.firstVisibleIndex + index
                // For example, the widget at index 2 has listIndex 3; if that matches
                // draggedIndex, it is drawn above the others at the drag offset.
                val modifier = if (listIndex == dragDropListState.draggedIndex) {
                    Modifier
                        .zIndex(1f)
                        .graphicsLayer { translationY = dragDropListState.draggedItemTop }
                } else if (listIndex == dragDropListState.targetIndex) {
                    // The target slot is also raised and follows the animated offset while the
                    // dragged item passes over it.
                    Modifier
                        .zIndex(1f)
                        .graphicsLayer { translationY = dragDropListState.offsetAnimatable.value }
                } else {
                    // Other items only animate their placement; fade in and fade out are turned
                    // off.
                    Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
                }
                Box(modifier = modifier) {
                    if (viewModelState.widgets.isNotEmpty()) {
                        // Unchecked widgets use the secondary text color for their label, and
                        // tapping the icon opens the widget sheet.
                        LabeledSwitchCard(
                            label = widget.name,
                            onCheckedChange = { isChecked -> viewModel.setWidgetChecked(widget, isChecked) },
                            icon = { IconRow(widget.icons) },
                            checked = widget.isChecked,
                            labelColor = if (!widget.isChecked) SecondaryTextColor else AppTheme.typography.bodyLarge.color,
                            backgroundShape = firstItemStyle(widget, viewModelState.widgets),
                            reorderState = dragDropListState,
                            index = index,
                            onIconClick = { viewModel.showWidgetSheet(widget) },
                        )
                    }
                }
            }

            // Add Widget button.
            val addWidgetIcon = R.drawable.ic_baseline_add_24
            val addWidgetLabel = R.string.customize_page_btn_add_header
            item {
                // Disabling only dims the button to half opacity; the click is still forwarded to
                // onAddWidgetClicked.
                Box(modifier = Modifier.alpha(if (viewModelState.isAddHeaderEnabled) 1.0f else 0.5f)) {
                    RoundedTextButton(
                        icon = addWidgetIcon,
                        text = addWidgetLabel,
                        backgroundShape = listEmptyStyle(viewModelState.widgets),
                        onClick = { viewModel.onAddWidgetClicked() }
                    )
                }
            }

            // Extra margin at the end of lazy list.
            item {
                // Leaves room at the end of the list so the last items can scroll clear of the
                // snackbar area.
                Spacer(Modifier.height(64.dp))
            }
        }

        // Snackbar showing the view model messages.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
            snackbar = { Snackbar(snackbarData = it) }
        )
    }
}

/**
 * Section label in secondary color, padded to line up with the list rows.
 */
@Composable
fun PageLabelText(text: String) {
    // Header positioning
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth(),
        color = SecondaryTextColor,
        style = AppTheme.typography.labelStyle
    )
}

@Composable
fun PageDetails(pageData: PageVm?, onEditPageDetailsClick: () -> Unit) {
    if (pageData != null) {
        // The page label, the edit row and the widgets label appear only together, when page data
        // exists.
        PageLabelText(text = stringResource(R.string.customize_page_label_page))

        EditListItem(
            iconUnicode = pageData.icon,
            name = pageData.label,
            iconBackgroundShape = RoundedShape,
            onClick = onEditPageDetailsClick
        )

        // Widgets section
        Spacer(Modifier.height(12.dp))
        PageLabelText(text = stringResource(R.string.customize_page_label_widgets))
    }
}

/**
 * Returns the add button shape suited to list emptiness.
 */
fun listEmptyStyle(list: List<*>): Shape {
    // With no widgets the button stands alone and is fully rounded; otherwise it closes the card
    // group with bottom-rounded corners.
    return if (list.isEmpty()) RoundedShape else BottomRoundedShape
}

/**
 * Returns a specific shape depending on the position of the widget in the list.
 */
fun <T : Any> firstItemStyle(widget: T, list: List<T>): Shape {
    // indexOf compares with equals, so only the element at position 0 gets top corners; for
    // example, in [a, b, c], a is top-rounded and b and c are square.
    return if (list.indexOf(widget) == 0) TopRoundedShape else RectangleShape
}
