/*
 * Renders a scrollable form for editing a header, with a top bar, a header text field, an optional
 * page row, a display checkbox, optional caller content and an optional hint. The caller owns all
 * state: values come in as parameters and every edit or click goes back through a callback. The
 * only state kept here is the remembered scroll position.
 */
package app.customization.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.forms.CheckboxListItem
import app.forms.TextListItem
import app.forms.labeledTextField
import app.theme.Spacing.allPadding
import app.theme.appTheme
import app.theme.BottomRoundedShape as bottomEndPadding
import app.theme.TopRoundedShape as topStartPadding
import app.topbar.EditTopBar
import com.velretec.mygrenton.R

/**
 * With the default empty pageName the page row is not drawn, so the default no-op
 * onPageNameClicked only matters when a page name is passed.
 */
@Composable
fun editPageScreen(
    title: String,
    headerText: String,
    pageName: String = "",
    displayOnPage: Boolean,
    onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onHeaderTextEdit: (String) -> Unit,
    onPageNameClicked: () -> Unit = { /* do nothing */ },
    onDisplayOnPageClicked: (Boolean) -> Unit,
    content: (@Composable () -> Unit)? = null,
    showSystemHeader: Boolean = false
) {
    // The remembered scroll state keeps the scroll position across recompositions while the
    // background fills the whole column.
    val modifier =
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(appTheme.colorScheme.background)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Save is enabled only when the header text has a non-whitespace character, so "  "
        // disables it.
        EditTopBar(
            text = title,
            enabled = headerText.isNotBlank(),
            onBackClick = onBackClicked,
            onSaveClick = onSaveClicked
        )
        labeledTextField(
            hint = stringResource(R.string.edit_header_hint_header_text),
            value = headerText,
            onValueChange = onHeaderTextEdit
        )
        Spacer(Modifier.height(16.dp))
        // The check is isNotEmpty, not isNotBlank, so a page name of " " still shows the row.
        if (pageName.isNotEmpty()) {
            TextListItem(
                name = stringResource(R.string.edit_widget_label_page),
                secondaryText = pageName,
                shape = topStartPadding,
                onClick = onPageNameClicked
            )
            Spacer(modifier = Modifier.height(1.dp))
        }
        // The shape depends on the same page-name check: with the page row, the row takes
        // topStartPadding and the checkbox bottomEndPadding as a pair; without it, the checkbox
        // uses allPadding alone.
        CheckboxListItem(
            name = stringResource(R.string.edit_widget_label_display),
            checked = displayOnPage,
            shape = if (pageName.isNotEmpty()) bottomEndPadding else allPadding,
            onCheckedChange = onDisplayOnPageClicked
        )
        // The 16dp spacer sits inside the null check, so no gap is left when there is no extra
        // content.
        if (content != null) {
            Spacer(Modifier.height(16.dp))
            content.invoke()
        }
        // The hint text is padded 16dp horizontally and 8dp vertically.
        if (showSystemHeader) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.edit_header_label_hint_system_header),
                modifier =
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                color = appTheme.colorScheme.onSurface,
                style = appTheme.typography.bodyMedium
            )
        }
    }
}
