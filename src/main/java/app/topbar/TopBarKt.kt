/*
 * Builds the app's top bars on Material 3's TopAppBar. TopBar fixes the title style, padding and
 * transparent container, and the two variants fill its navigation and action slots. BackTopBar
 * adds a back arrow, and EditTopBar adds a close icon and a save button. Clicks go straight to
 * caller lambdas.
 */
package app.topbar

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.reorder.ClickableIcon
import app.reorder.EnabledLabelButton
import app.theme.LocalAppTypography
import app.theme.topBarTitle
import com.velretec.mygrenton.R

/**
 * A null navigationIcon or actions gives an empty slot, because the slot lambdas invoke them only
 * when present.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun TopBar(
    text: String,
    modifier: Modifier = Modifier,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: (@Composable () -> Unit)? = null
) {
    TopAppBar(
        title = {
            Text(
                text = text,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                style = LocalAppTypography.current.topBarTitle
            )
        },
        modifier = modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp),
        navigationIcon = { navigationIcon?.invoke() },
        actions = { actions?.invoke() },
        colors = TopAppBarDefaults.topAppBarColors().copy(
            containerColor = Color.Transparent
        )
    )
}

@Composable
public fun BackTopBar(text: String, onBackClick: () -> Unit) {
    TopBar(
        text = text,
        navigationIcon = {
            ClickableIcon(
                iconRes = R.drawable.ic_arrow_back,
                onClick = { onBackClick() }
            )
        }
    )
}

@Composable
public fun EditTopBar(
    text: String,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    enabled: Boolean = true
) {
    // The close icon reuses onBackClick, so dismissing an edit and pressing back go through one
    // callback. The caller's enabled flag is passed straight to the save button.
    TopBar(
        text = text,
        navigationIcon = {
            ClickableIcon(
                iconRes = R.drawable.ic_close,
                onClick = { onBackClick() }
            )
        },
        actions = {
            EnabledLabelButton(
                text = stringResource(R.string.edit_page_details_btn_save),
                modifier = Modifier.padding(start = 8.dp, end = 16.dp),
                onClick = onSaveClick,
                enabled = enabled
            )
        }
    )
}
