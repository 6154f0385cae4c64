/*
 * Draws a page picker screen: a back top bar over a lazy list of pages taken from the view model
 * state. SolvoTor registers the view model for lifecycle events, collects its state, and passes it
 * to buildPickerList. That list puts an 8 dp spacer before the page rows and a 16 dp spacer after
 * them. Tapping a row calls selectPage with that item.
 */
package app.solvotor

import com.velretec.mygrenton.R
import app.theme.Spacing
import app.topbar.BackTopBar
import app.ui.list.iconButton
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import app.ui2.resolveUiText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun SolvoTor(viewModel: SolvoTorViewModel) {
    // Ties the view model's lifecycle handling to the current composition's lifecycle owner.
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    // Only the state is read here, and the setter half is discarded.
    val (state, _) = viewModel.uiState.collectAsMutableState()
    Column(
        Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BackTopBar(
            stringResource(R.string.page_picker_label_header),
            viewModel::navigateBack,
        )
        LazyColumn {
            buildPickerList(state, viewModel, this)
        }
    }
}

private fun buildPickerList(
    state: SolvoTorViewModel.State,
    viewModel: SolvoTorViewModel,
    lazy: LazyListScope,
) {
    lazy.item(content = SolvoTorItems.spacer8Slot)
    lazy.itemsIndexed(state.pages) { index, item ->
        val padding = Spacing.paddingForIndex(index, state.pages)
        // The secondary line appears only when widgetCountLabel is non-null; otherwise null is
        // passed.
        val secondaryText = item.widgetCountLabel?.let { resolveUiText(it) }
        // Selection, the enabled flag and the optional secondary text all come from the item.
        iconButton(
            item.fontIconUnicode,
            item.name,
            padding,
            item.isSelected,
            { viewModel.selectPage(item) },
            item.isEnabled,
            secondaryText,
        )
    }
    lazy.item(content = SolvoTorItems.spacer16Slot)
}
