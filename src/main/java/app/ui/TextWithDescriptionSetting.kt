/*
 * Wraps TextWithDescriptionSetting for settings whose description is a string resource and that
 * may be busy. A null descriptionRes passes a null subtitle, which takes that function's fallback
 * path, and isLoading adds a small faded spinner as trailing content.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun SettingWithDescription(
    @StringRes titleRes: Int,
    @StringRes descriptionRes: Int? = null,
    isLoading: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    TextWithDescriptionSetting(
        titleRes = titleRes,
        subtitle = descriptionRes?.let { stringResource(id = it) },
        enabled = enabled,
        content = {
            if (isLoading) {
                // The spinner is 18dp at 40% alpha with a 16dp end inset, keeping it off the row's
                // right edge.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(18.dp),
                    color = ProgressIndicatorDefaults.circularColor.copy(alpha = 0.4f)
                )
            }
        },
        onClick = onClick
    )
}
