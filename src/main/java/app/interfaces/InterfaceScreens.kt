/*
 * Shows a scrollable list of interfaces the user can switch to, built from the state of a
 * Hilt-provided BririBexViewModel. showChangeInterface ties the view model to the screen's
 * lifecycle, collects its state and hands it to addItems. addItems lays out a top bar, a top
 * spacer, one row per interface and a bottom spacer. Tapping the back arrow or a row hands control
 * back to the view model, which does the navigation.
 */
package app.interfaces

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import app.theme.ColorSchemes
import app.theme.Spacing
import app.topbar.TopBar
import app.reorder.ClickableIcon
import app.ui.list.IconListButton
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import com.velretec.mygrenton.R

@Composable
fun showChangeInterface(viewModel: BririBexViewModel = hiltViewModel()) {
    val topBarTitle = stringResource(R.string.change_interface_label_header)
    // Binds the view model to the lifecycle of the current owner, so it gets lifecycle events
    // while this screen is composed.
    observeLifecycleEvents(
        viewModel = viewModel,
        lifecycle = LocalLifecycleOwner.current.lifecycle,
    )
    val (state, setState) = viewModel.state.collectAsMutableState()

    // imePadding and navigationBarsPadding keep the last rows from sitting under the keyboard or
    // the system navigation bar.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = ColorSchemes.defaultColorScheme.colorScheme.background,
            )
            .imePadding()
            .navigationBarsPadding()
    ) {
        addItems(
            state, topBarTitle,
            viewModel
        )
    }

}

private fun LazyListScope.addItems(
    state: BririBexViewModel.State,
    topBarTitle: String,
    viewModel: BririBexViewModel
) {
    item {
        TopBar(
            text = topBarTitle,
            navigationIcon = {
                ClickableIcon(
                    iconRes = R.drawable.ic_arrow_back_white,
                    onClick = { viewModel.navigateToMain() }
                )
            },
        )


    }
    item {
        Spacer(modifier = Modifier.height(8.dp))
    }
    // The padding and icon values are worked out while the list is built, and each item lambda
    // captures them. The value from Spacing.paddingForIndex depends on the row's position in the
    // list and is used as the button's background shape. Only a row whose isInterfaceActive is
    // true gets the check mark; every other row passes null for iconRes.
    state.interfaces.forEachIndexed { index, item ->
        val padding = Spacing.paddingForIndex(index, state.interfaces)
        val activeIcon = if (item.isInterfaceActive) R.drawable.ic_check_mark else null
        item {
            IconListButton(
                icon = item.icon,
                iconColor = Color.White,
                name = item.label,
                description = item.interfaceState,
                backgroundColor = Color(item.colorResId),
                backgroundShape = padding,
                iconRes = activeIcon,
                tint = ColorSchemes.defaultColorScheme.colorScheme.onSurface,
                onClick = {
                    viewModel.selectInterfaceAndNavigate(item.id)
                }
            )
        }
    }
    item {
        Spacer(modifier = Modifier.height(16.dp))
    }


}
