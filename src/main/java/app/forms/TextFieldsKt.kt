/*
 * Builds rounded text-input cards from one shared layout, labeledTextField, which stacks optional
 * content above a themed TextField inside a surface-coloured column. iconTextField and
 * clickableIconTextField each pass their own top content into it, an image or a round tappable
 * icon. All three are controlled fields: the text shown is always the value argument, so callers
 * must hold the text and update it from onValueChange.
 */
package app.forms

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.reorder.Icon as ReorderIcon
import app.theme.appTheme
import app.theme.textFieldContainerColor
import app.theme.textFieldIndicatorColor
import app.theme.textFieldStyle

/**
 * A drawable id of 0 draws no image, and a null iconTint draws the image in its own colours;
 * otherwise the tint is applied at 60% alpha.
 */
@Composable
fun iconTextField(
    @DrawableRes icon: Int,
    iconTint: Color?,
    hint: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    labeledTextField(hint = hint, value = value, onValueChange = onValueChange, leadingContent = {
        // icon, only drawn when a drawable id is given
        if (icon != 0) {
            // FillWidth scales the image to the card width and takes its height from the aspect
            // ratio, then clips it to 12dp rounded corners.
            Image(
                painter = painterResource(icon),
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp)
                    .fillMaxWidth()
                    .clip(shape = RoundedCornerShape(12.dp)),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                colorFilter = iconTint?.let { ColorFilter.tint(it.copy(alpha = 0.6f)) }
            )
        }
    })
}

/**
 * leadingContent defaults to null, which gives a plain labelled field.
 */
@Composable
fun labeledTextField(
    hint: String,
    value: String,
    onValueChange: (String) -> Unit,
    leadingContent: (@Composable () -> Unit)? = null
) {
    // The same 16dp shape is given to the column background, so the whole card has rounded
    // corners.
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .fillMaxWidth()
            .background(appTheme.colorScheme.surfaceVariant, shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Top content is placed above the field in the column, not beside it.
        leadingContent?.invoke()

        // ImeAction.Done only sets the keyboard's action key, since no keyboard actions are
        // supplied here. Both focused and unfocused containers share one colour, so focus is shown
        // through the label colour.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            textStyle = appTheme.typography.textFieldStyle,
            label = {
                Text(
                    text = hint,
                    color = appTheme.colorScheme.outline,
                    style = appTheme.typography.bodyLarge
                )
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = textFieldContainerColor,
                unfocusedContainerColor = textFieldContainerColor,
                unfocusedIndicatorColor = textFieldIndicatorColor,
                focusedLabelColor = appTheme.colorScheme.onSecondaryContainer
            )
        )
    }
}

/**
 * The icon string goes straight to the reorder Icon composable, and taps on it call onIconClick.
 */
@Composable
fun clickableIconTextField(
    icon: String,
    iconColor: Color,
    background: Color,
    hint: String,
    value: String,
    onIconClick: () -> Unit,
    onValueChange: (String) -> Unit,
) {

    // The trailing lambda becomes leadingContent, so the round button sits above the text field.
    labeledTextField(hint = hint, value = value, onValueChange = onValueChange) {

        // icon
        IconButton(
            onClick = onIconClick,
            modifier = Modifier
                .padding(top = 20.dp, bottom = 10.dp)
                .background(
                    color = background,
                    shape = CircleShape
                )
                .size(88.dp)
        ) {
            // 20dp padding on every side of the 88dp circle leaves 48dp (88 − 2 × 20) for the icon
            // itself.
            ReorderIcon(icon, iconColor, Modifier.padding(20.dp))
        }
    }
}
