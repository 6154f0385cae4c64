package app.ui2

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Text a view model hands to its screen without holding a Context: a string resource with its
 * format arguments, resolved where it is shown.
 */
sealed interface UiText {

    data class UiTextResource(@StringRes val resId: Int, val args: List<Any> = emptyList()) : UiText

    fun resolve(context: Context): String = when (this) {
        is UiTextResource -> context.getString(resId, *args.toTypedArray())
    }
}

@Composable
fun resolveUiText(text: UiText): String = when (text) {
    is UiText.UiTextResource -> stringResource(text.resId, *text.args.toTypedArray())
}
