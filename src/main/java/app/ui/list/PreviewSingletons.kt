/*
 * Keeps composable lambdas as object-level vals, so each is created once and the same instance is
 * handed out every time. LabeledSwitchCard uses textButtonContentLambda as its edit button
 * content. The House objects build sample cards whose callbacks go to no-op functions, and
 * houseLambda and houseColorsLambda wrap those for reuse.
 */
package app.ui.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velretec.mygrenton.R
import app.picker.PickerItemIconData
import app.reorder.rememberReorderState
import app.ui.theme.ThemeColors

object PreviewSingletons {
    object TextButtonEditIconPreview {
        @Composable
        fun drawEditIcon(scope: RowScope) {
            // The tint is left unspecified, so the drawable keeps its own colours. The padding
            // sets the button's touch area around the icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                tint = Color.Unspecified
            )
        }
    }

    /**
     * This is a RowScope extension because TextButton content requires one; the receiver is
     * forwarded to drawEditIcon.
     */
    val textButtonContentLambda: @Composable RowScope.() -> Unit = { TextButtonEditIconPreview.drawEditIcon(this) }

    object EmptyContentPreview {
        @Composable
        fun content() { /* empty */ }
    }

    /**
     * This lambda renders nothing, and HousePreview uses it to show a card with an empty icon
     * slot.
     */
    val emptyContentLambda: @Composable () -> Unit = { EmptyContentPreview.content() }

    object HousePreview {
        @Composable
        fun content() {
            // The card is checked, uses a 16dp rounded shape, and sits at index 1 in a reorder
            // state whose move callback does nothing.
            LabeledSwitchCard(
                checked = true,
                onCheckedChange = { onCheckedChangeNoop(it) },
                icon = emptyContentLambda,
                label = "House",
                labelColor = ThemeColors.labelColor(),
                backgroundShape = RoundedCornerShape(16.dp),
                reorderState = rememberReorderState { from, to -> onIconIndexNoop(from, to) },
                index = 1
            )
        }

        fun onCheckedChangeNoop(value: Boolean) { /* no-op in preview */ }
        fun onIconIndexNoop(from: Int, to: Int) { /* no-op in preview */ }
    }

    object HouseColorsPreview {
        @Composable
        fun content() {
            // The context resolves colour resources into ARGB ints with getColor, and IconRow
            // turns those ints back into Color.
            val context = LocalContext.current
            LabeledSwitchCard(
                checked = true,
                onCheckedChange = { onCheckedChangeNoop(it) },
                icon = {
                    IconRow(
                        icons = listOf(
                            PickerItemIconData(
                                fontIconUnicode = "\ued41",
                                colorResId = context.getColor(R.color.green_primary),
                                backgroundColorResId = context.getColor(R.color.green_primary_background)
                            )
                        )
                    )
                },
                label = "HouseWWWWWWWWWWWWWWWWWWWWWWWWW",
                labelColor = MaterialTheme.colorScheme.onSurface,
                backgroundShape = RoundedCornerShape(16.dp),
                reorderState = rememberReorderState { from, to -> onIconIndexNoop(from, to) },
                index = 1
            )
        }

        fun onCheckedChangeNoop(value: Boolean) { /* no-op in preview */ }
        fun onIconIndexNoop(from: Int, to: Int) { /* no-op in preview */ }
    }

    /**
     * Both lambdas only delegate to the preview objects, which gives callers a stable value to
     * pass where a composable slot is expected.
     */
    val houseLambda: @Composable () -> Unit = { HousePreview.content() }
    val houseColorsLambda: @Composable () -> Unit = { HouseColorsPreview.content() }
}
