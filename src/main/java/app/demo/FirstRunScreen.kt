/*
 * Builds the first-run welcome screen, which has a header, a card that leads to the BririBex
 * screen and a text button that loads the demo. demoScreen sends both actions to the view model
 * and renders firstRunContent. While the state reports that the demo is loading, it stacks a
 * dimmed progress overlay on top. One-shot events go through a DemoStateHandler for as long as the
 * screen stays composed, while UI state is collected with lifecycle awareness.
 */
package app.demo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velretec.mygrenton.R
import app.reorder.ListItemText as ImageHeader
import app.reorder.PlainTextButton
import app.reorder.withTag
import app.ui2.observeLifecycleEvents
import app.theme.appTheme
import app.theme.cardTitle

/**
 * Stateless layout. Both callbacks default to doing nothing, so it can be composed without a view
 * model.
 */
@Composable
private fun firstRunContent(
    onFirst: () -> Unit = {},
    onSecond: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 36.dp)
    ) {
        ImageHeader(
            R.drawable.ic_start_home,
            R.string.first_run_label_header,
            R.string.first_run_label_body,
            Modifier.padding(top = 48.dp),
            "WelcomePage.Header.Picture",
            "WelcomePage.Header.Title",
            "WelcomePage.Header.Caption"
        )
        // The weighted spacer takes all leftover height, which keeps the header at the top and
        // pushes the card row and the demo button to the bottom.
        Spacer(Modifier.weight(1f))
        // The row holds a single card, so its weight(1f) gives that card the full row width.
        Row(modifier = Modifier.fillMaxWidth()) {
            FirstRunCard(
                icon = R.drawable.ic_scan_image,
                title = R.string.first_run_btn_2_0_header,
                body = R.string.first_run_btn_2_0_body,
                tag = "WelcomePage.Interface2Button",
                onClick = { onFirst() }
            )
        }
        PlainTextButton(
            text = stringResource(R.string.first_run_btn_start_demo),
            modifier = Modifier
                .testTag("WelcomePage.LaunchDemoButton")
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp),
            onClick = { onSecond() }
        )
    }
}

/**
 * Must be called inside a Row because weight needs RowScope, and cards with weight 1 share the row
 * width equally. The shadow and the button use the same large shape, so the shadow follows the
 * rounded outline.
 */
@Composable
fun RowScope.FirstRunCard(
    icon: Int,
    title: Int,
    body: Int,
    tag: String = "",
    onClick: () -> Unit
) {
    val colors = ButtonDefaults.buttonColors(containerColor = appTheme.colorScheme.surface)
    Button(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .shadow(3.dp, Shapes().large)
            .withTag(tag),
        shape = Shapes().large,
        colors = colors,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp)
    ) {
        // The button's content padding leaves out the top because the image adds its own 24dp top
        // padding.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .size(86.dp)
            )
            Text(
                text = stringResource(title),
                modifier = Modifier.padding(top = 8.dp),
                textAlign = TextAlign.Center,
                style = appTheme.typography.cardTitle
            )
            // minLines = 3 reserves three lines even when the body is shorter, so the card height
            // does not shrink with the text.
            Text(
                text = stringResource(body),
                modifier = Modifier.padding(top = 8.dp),
                color = appTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                minLines = 3,
                style = appTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Entry point with a Hilt-provided view model. The card and the demo button only call view model
 * methods, and the results come back as events or state.
 */
@Composable
fun demoScreen(
    viewModel: DemoLoadViewModel = hiltViewModel()
) {
    viewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)
    val ctx = LocalContext.current
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keyed on Unit, so it starts once when the screen enters composition and collects until it
    // leaves. The handler keeps the current context for starting activities and showing toasts.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect(DemoStateHandler(ctx))
    }

    Box(modifier = Modifier.fillMaxSize()) {
        firstRunContent(
            onFirst = { viewModel.openBririBex() },
            onSecond = { viewModel.loadDemo() }
        )

        // Drawn after firstRunContent inside the Box, so it sits above that content and covers all
        // of it.
        if (state.isLoadingDemo) {
            // Dimmed overlay that swallows touches while the demo loads
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = Color.Black.copy(alpha = 0.4f)
                    )
                    .pointerInput(Unit) { NoOpPointerHandler(this) },
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}
