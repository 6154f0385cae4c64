/*
 * Builds a Compose bottom sheet that shows the active interface and its pages, with a browse view
 * and an edit view. InterfaceAndPagesBottomSheet collects a PagesViewModel's state and passes it,
 * with method references, to BottomSheetContent, which holds no state of its own and defaults
 * every callback to a no-op. BottomSheetContent lays out one LazyColumn: top bar, optional
 * interface card, pages header, page rows, then trailing space. In edit mode the rows can be
 * reordered through a reorder state whose index offset has to match the number of items placed
 * before the pages.
 */
package app.editor.nav

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velretec.mygrenton.R
import app.reorder.ClickableIcon
import app.reorder.EnabledLabelButton
import components.IconText
import app.reorder.rememberReorderState
import customize.RoundedTextButton
import editor.addPageButtonShape
import editor.pageItemShape
import app.ui.list.LabeledSwitchCard
import app.ui.list.IconListButton
import app.ui.list.ArrowListItem
import listitems.PageItem
import app.theme.AppTheme
import app.theme.RoundedShape
import theme.iconFont
import app.theme.listItemShape
import app.topbar.TopBar
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents

/**
 * Sample pages for building the sheet outside a real view model; all three share one icon string,
 * and only the first has its boolean flag set.
 */
internal val defaultPages =
    listOf(
        PagesViewModel.Page(1L, "Living room", "\uea61", true),
        PagesViewModel.Page(2L, "Bedroom", "\uea61", false),
        PagesViewModel.Page(3L, "Kitchen", "\uea61", false),
    )

internal val defaultInterface =
    PagesViewModel.Interface("My Home", "\uea61", -11751600, "Connected", 1L)

@Composable
fun InterfaceAndPagesBottomSheet(viewModel: PagesViewModel = hiltViewModel()) {
    observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
    // Only the state half of the pair is read; it is recomposed whenever viewModel.state emits.
    val (state, onStateChange) = collectAsMutableState(viewModel.state)
    // Arguments are positional, so their order alone decides which BottomSheetContent parameter
    // each view model method fills.
    BottomSheetContent(
        state,
        viewModel::openHome,
        viewModel::refreshInterface,
        viewModel::setEditMode,
        viewModel::openActiveInterfaceSettings,
        viewModel::openInterfaces,
        viewModel::togglePageFavourite,
        viewModel::openInterface,
        viewModel::deletePage,
        viewModel::movePage,
        viewModel::openActiveInterface,
    )
}

/**
 * Every callback has an empty default, so a caller can pass just a state.
 */
@Composable
internal fun BottomSheetContent(
    state: PagesViewModel.State,
    onBackClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    onSetEditMode: (Boolean) -> Unit = {},
    onEditInterfaceClick: () -> Unit = {},
    onChangeInterfaceClick: () -> Unit = {},
    onPageVisibilityChecked: (PagesViewModel.Page, Boolean) -> Unit = { _, _ -> },
    onEditPageClick: (Long) -> Unit = {},
    onPageSelected: (Int) -> Unit = {},
    onPageMoved: (Int, Int) -> Unit = { _, _ -> },
    onAddPageClick: () -> Unit = {},
) {
    val isEditMode = state.isEditMode
    val topBarTitle =
        if (isEditMode) {
            stringResource(R.string.interface_pager_bottom_sheet_label_edit_header)
        } else {
            stringResource(R.string.interface_pager_bottom_sheet_label_header)
        }
    val listState = rememberLazyListState()
    // The reorder state shares listState, so drag positions are measured in the same item indices
    // the LazyColumn uses. For example, with interface data the first page is list item 5 (2 + 3);
    // without it, item 3.
    val draggableState = rememberReorderState(listState, onPageMoved)
    // Items above the page list: top bar, optional spacer and interface card, spacer and pages header
    draggableState.firstVisibleIndex = (if (state.interfaceData != null) 2 else 0) + 3

    LazyColumn(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().navigationBarsPadding(),
        state = listState,
    ) {
        // In edit mode the close icon is removed and Save calls onSaveClick; nothing here sets
        // edit mode back to false, so leaving it depends on the state that comes back.
        item {
            TopBar(
                text = topBarTitle,
                navigationIcon =
                    if (isEditMode) {
                        null
                    } else {
                        { ClickableIcon(R.drawable.ic_close, onClick = { onBackClick() }) }
                    },
                actions = {
                    if (isEditMode) {
                        EnabledLabelButton(
                            stringResource(R.string.edit_page_details_btn_save),
                            Modifier.padding(start = 8.dp, end = 16.dp),
                            onClick = { onSaveClick() },
                        )
                    } else {
                        ClickableIcon(R.drawable.ic_edit, onClick = { onSetEditMode(true) })
                    }
                },
            )
        }
        // A null interfaceData drops both the spacer and the card, which is the 2 subtracted from
        // the reorder offset above.
        if (state.interfaceData != null) {
            item { Spacer(Modifier.height(8.dp)) }
            item {
                // In edit mode the card's trailing edit icon leads to onEditInterfaceClick;
                // otherwise the arrow item leads to onChangeInterfaceClick.
                if (isEditMode) {
                    IconListButton(
                        state.interfaceData.icon,
                        Color.White,
                        state.interfaceData.label,
                        state.interfaceData.interfaceState,
                        Color(state.interfaceData.colorResId),
                        RoundedShape,
                        R.drawable.ic_edit,
                        AppTheme.colors.accent,
                        { onEditInterfaceClick() },
                    )
                } else {
                    ArrowListItem(
                        state.interfaceData.icon,
                        state.interfaceData.label,
                        state.interfaceData.interfaceState,
                        Color(state.interfaceData.colorResId),
                        RoundedShape,
                        { onChangeInterfaceClick() },
                    )
                }
            }
        }
        item { Spacer(Modifier.height(8.dp)) }
        item { Text(stringResource(R.string.interface_pager_bottom_sheet_label_pages)) }

        if (isEditMode) {
            val pages = state.pages
            // Set while the list content is built, so the reorder state always sees the current
            // page count.
            draggableState.visibleItemCount = pages.size
            // Keys are positions, not page ids, so after a move each slot keeps its key and only
            // the data in it changes.
            itemsIndexed(pages, key = { index, _ -> index }) { index, page ->
                val itemIndex = draggableState.firstVisibleIndex + index
                val modifier =
                    if (itemIndex == draggableState.draggedIndex) {
                        Modifier.zIndex(1f).graphicsLayer { translationY = draggableState.draggedItemTop }
                    } else if (itemIndex == draggableState.targetIndex) {
                        Modifier.zIndex(1f).graphicsLayer {
                            translationY = draggableState.offsetAnimatable.value
                        }
                    } else {
                        Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
                    }
                Box(modifier = modifier) {
                    // The shape is derived from this page together with the whole list, not just
                    // from the index.
                    val shape = pageItemShape(page, state.pages)
                    LabeledSwitchCard(
                        page.isChecked,
                        { checked -> onPageVisibilityChecked(page, checked) },
                        {
                            IconText(
                                page.icon,
                                iconFont,
                                Modifier.padding(start = 4.dp, end = 12.dp).size(24.dp),
                            )
                        },
                        page.label,
                        AppTheme.typography.bodyLarge.color,
                        shape,
                        draggableState,
                        index,
                        { onEditPageClick(page.id!!) },
                        enabled = page.isCheckboxEnabled,
                    )
                }
            }
        } else {
            // In browse mode rows use default keys and report their list index, not a page id,
            // when tapped.
            itemsIndexed(state.pages) { index, page ->
                val shape = listItemShape(index, state.pages)
                PageItem(
                    page.icon,
                    page.label,
                    shape,
                    page.isActive,
                    { onPageSelected(index) },
                )
            }
        }

        // The add-page button exists only in edit mode, and its shape depends on the current page
        // list.
        if (isEditMode) {
            item {
                RoundedTextButton(
                    R.drawable.ic_baseline_add_24,
                    R.string.interface_pager_bottom_sheet_btn_add_page,
                    addPageButtonShape(state.pages),
                    onClick = { onAddPageClick() },
                )
            }
        }
        // Leaves 100dp of empty space after the last item at the end of the list.
        item { Spacer(Modifier.height(100.dp)) }
    }
}
