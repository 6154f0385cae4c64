/*
 * Defines reusable composable item content for a lazy list, pairing a section label read from
 * string resources with a 16 dp vertical spacer for scenes and for widgets.
 */
package app.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velretec.mygrenton.R
import customize.PageLabelText
import androidx.compose.foundation.lazy.LazyItemScope

object HomeMenuComposables {
    /**
     * Each member is a composable lambda with LazyItemScope as receiver, read as a value rather than called
     * directly.
     */
    val scenesLabel: @Composable LazyItemScope.() -> Unit = {
        PageLabelText(stringResource(R.string.customize_home_label_scenes))
    }

    /**
     * Held as a separate value from widgetsSpacer, so either gap can change alone.
     */
    val scenesSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * stringResource resolves the label during composition, following the current locale.
     */
    val widgetsLabel: @Composable LazyItemScope.() -> Unit = {
        PageLabelText(stringResource(R.string.customize_home_label_widgets))
    }

    val widgetsSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
}
