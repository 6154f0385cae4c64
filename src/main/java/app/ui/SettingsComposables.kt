/*
 * Composable building blocks for a settings screen: text-button rows, an account entry, a text
 * field, captions, section titles, a radio group and a switch row. Most rows inset their content
 * by 16 dp horizontally so they line up in one column. resourceTextButton resolves a string
 * resource and hands off to textButton. The resource-based TextButton and the logged-out branch of
 * accountButton both go through that path, so layout changes in textButton reach all of them. The
 * functions keep no state: every value arrives as a parameter and every change leaves through a
 * callback.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.reorder.Switch
import app.theme.sectionTitle
import coil.compose.AsyncImage
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.preference.RadioGroupPreference.Data as RadioOption

/**
 * Resolves the resource during composition and forwards every other argument unchanged.
 */
@Composable
fun resourceTextButton(
    @StringRes text: Int,
    enabled: Boolean = true,
    content: (@Composable RowScope.() -> Unit)? = null,
    action: (() -> Unit)? = null
) {
    textButton(
        text = stringResource(text),
        enabled = enabled,
        content = content,
        action = action
    )
}

@Composable
fun textButton(
    text: String,
    enabled: Boolean = true,
    content: (@Composable RowScope.() -> Unit)? = null,
    action: (() -> Unit)? = null
) {
    // Disabled buttons are drawn with reduced alpha
    val alpha = if (enabled) 1.0f else 0.38f
    // When action is null the click falls back to an empty lambda, so the row still renders and
    // reacts to taps but does nothing. Zero content padding leaves the label's own 16 dp padding
    // as the only inset. The reduced alpha above is applied to the label only, not to the trailing
    // content.
    TextButton(
        onClick = action ?: { },
        modifier = Modifier.wrapContentHeight(Alignment.Top),
        enabled = enabled,
        shape = RectangleShape,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
    ) {
        // The weighted Spacer takes all leftover width, pushing the optional trailing content to
        // the end edge.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = text,
                modifier = Modifier.alpha(alpha).padding(horizontal = 16.dp),
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.weight(1.0f))
            // Invoked with the Row's RowScope as receiver, so trailing content can use Row
            // modifiers such as weight. When content is null, nothing follows the spacer.
            content?.invoke(this)
        }
    }
}

@Composable
fun accountButton(
    title: String?,
    subtitle: String?,
    avatarUrl: String?,
    onClick: () -> Unit
) {
    // A null title means logged out: only a login button is shown, and subtitle and avatarUrl are
    // ignored.
    if (title == null) {
        resourceTextButton(
            text = R.string.settings_main_btn_login,
            action = onClick
        )
    } else {
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RectangleShape,
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The fallback icon has a fixed 48 dp size and no start padding. A loaded avatar
                // instead gets 16 dp start padding, takes the row's height and is clipped to a
                // circle.
                if (avatarUrl == null) {
                    Image(
                        painter = painterResource(R.drawable.ic_user_not_logged),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp)
                    )
                } else {
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .fillMaxHeight()
                            .clip(CircleShape)
                    )
                }
                Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                    Text(text = title, style = MaterialTheme.typography.bodyLarge)
                    // Without a subtitle the column holds only the title, so the row is shorter.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun labeledTextField(
    text: String,
    label: String,
    onValueChange: (String) -> Unit
) {
    // The field shows only the text passed in. The caller must feed each new value back through
    // text, or typing has no visible effect.
    OutlinedTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        textStyle = MaterialTheme.typography.bodyLarge,
        label = { Text(text = label, style = MaterialTheme.typography.bodySmall) }
    )
}

@Composable
fun captionText(
    text: String
) {
    // Uses the same padding as titleText but labelLarge and the default colour instead of primary.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth(),
        style = MaterialTheme.typography.labelLarge
    )
}

@Composable
fun textResource(
    @StringRes res: Int
) {
    // Renders the resource as a section title, not as body text.
    titleText(text = stringResource(res))
}

/** A text button with a value shown at its end (the settings' version row, lock settings' require-PIN row, the intercom settings' SIP rows). */
@Composable
fun TextButton(
    @StringRes stringRes: Int,
    value: String?,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // A null value is shown as an empty string, so the row keeps its layout. The calls in
    // textButton and accountButton resolve to Material3's TextButton, because their named
    // arguments (modifier, shape, contentPadding) do not exist on this overload.
    resourceTextButton(text = stringRes, enabled = enabled, content = { Text(text = value.orEmpty(), modifier = Modifier.padding(horizontal = 16.dp)) }, action = onClick)
}

@Composable
fun titleText(
    text: String
) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth(),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.sectionTitle
    )
}

@Composable
fun radioGroup(
    text: String,
    values: List<RadioOption>,
    onClick: (String) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(text = text, style = MaterialTheme.typography.titleMedium)
        // Selection comes from each option's isSelected and is not tracked here. A click reports
        // only that option's key, so the caller must rebuild values for the change to show. Only
        // the RadioButton is clickable, not the title.
        values.forEach { radio ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = radio.title, style = MaterialTheme.typography.bodyLarge)
                Spacer(modifier = Modifier.weight(1.0f))
                RadioButton(
                    selected = radio.isSelected,
                    onClick = { onClick(radio.key) }
                )
            }
        }
    }
}

@Composable
fun switchPreference(
    text: String,
    checked: Boolean,
    enabled: Boolean = true,
    onClick: (Boolean) -> Unit,
    summary: String? = null
) {
    // Disabled preferences are drawn with reduced alpha
    val alpha = if (enabled) 1.0f else 0.38f
    Row(
        modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the text column all width left after the switch, so long text wraps
        // instead of pushing the switch out of the row.
        Column(modifier = Modifier.weight(1.0f).padding(vertical = 4.dp)) {
            Text(
                text = text,
                modifier = Modifier.alpha(alpha),
                style = MaterialTheme.typography.bodyLarge
            )
            // The summary line is optional and gets the same alpha as the title.
            if (summary != null) {
                Text(
                    text = summary,
                    modifier = Modifier.alpha(alpha),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // This is the app's own Switch from app.reorder. Checked state is owned by the caller, and
        // the new value is passed straight to onClick. The alpha above dims only the texts, while
        // the switch receives the enabled flag.
        Switch(
            checked = checked,
            onCheckedChange = { onClick(it) },
            enabled = enabled
        )
    }
}
