/*
 * Wraps the Material 3 Switch under the same name, setting the checked thumb to the app theme's
 * primary color.
 */
package app.reorder

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import app.theme.appTheme

@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // Resolves to the Material overload because only it takes a colors argument.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        enabled = enabled,
        colors = SwitchDefaults.colors(checkedThumbColor = appTheme.colors.primary)
    )
}
