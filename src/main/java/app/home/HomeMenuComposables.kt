package app.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velretec.mygrenton.R
import customize.PageLabelText
import j0.d_2

object HomeMenuComposables {
    /**
     * Each member is a composable lambda with d_2 as receiver, read as a value rather than called
     * directly.
     */
    val scenesLabel: @Composable d_2.() -> Unit = {
        PageLabelText(stringResource(R.string.customize_home_label_scenes))
    }

    /**
     * Uses the same 16 dp gap as widgetsSpacer. Change both together to keep the sections even.
     */
    val scenesSpacer: @Composable d_2.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    val widgetsLabel: @Composable d_2.() -> Unit = {
        PageLabelText(stringResource(R.string.customize_home_label_widgets))
    }

    val widgetsSpacer: @Composable d_2.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
}
