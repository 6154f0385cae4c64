/*
 * Renders the settings screen from SettingsMainViewModel state: an account row when logged in, the
 * user's interfaces, buttons for adding interfaces, and application entries for help, licenses,
 * development and version. On every composition it writes the title and navigation button into the
 * caller's scaffold state through setScaffoldState. A single LaunchedEffect forwards the view
 * model's event flow to NavigationEventHandler. Clicks go through small private helpers that
 * either call a view model method or start an Android intent. While a demo is loading, a
 * translucent overlay with a spinner covers the content.
 */
package app.settings3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.customization2.CustomizationViewModel
import androidx.compose.ui.graphics.RectangleShape
import app.ui.TextButton
import app.ui.accountButton
import app.ui.resourceTextButton
import app.ui.textResource
import app.ui2.ObserveLifecycle
import app.ui2.collectAsMutableState
import app.ui.list.iconButton
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.license.LicenseActivity
import java.util.Locale

/**
 * setScaffoldState takes an updater function, so only the fields copied below are replaced and the
 * rest of the caller's UiState is kept; viewModel defaults to the one scoped to the current
 * ViewModelStoreOwner.
 */
@Composable
internal fun SettingsScaffold(
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    viewModel: SettingsMainViewModel = viewModel()
) {

    ObserveLifecycle(viewModel, LocalLifecycleOwner.current.lifecycle)

    // The second component is discarded, so this screen never writes state directly and changes it
    // only through view model calls.
    val (state, _) = viewModel.state.collectAsMutableState()

    val topBarTitle = stringResource(id = R.string.title_settings)

    // This runs on every recomposition rather than in an effect, so a changed navigationBtn
    // reaches the top bar as soon as state changes; actionBtn is set to null, so this screen shows
    // no action button.
    setScaffoldState { currentState ->
        currentState.copy(
            title = topBarTitle,
            showTopBar = true,
            showShadowBelowTopBar = true,
            navigationBtn = state.navigationBtn,
            actionBtn = null
        )
    }

    val context = LocalContext.current

    // Keyed on Unit, collection starts once when the screen enters composition, is not restarted
    // on recomposition and is cancelled when the screen leaves; the handler keeps the context
    // captured at the first composition.
    LaunchedEffect(Unit) {
        viewModel.events.collect(NavigationEventHandler(context))
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            if (state.isLoggedIn) {
                textResource(res = R.string.settings_main_label_velretec_account)
                accountButton(
                    title = state.primaryUserId,
                    subtitle = state.secondaryUserId,
                    avatarUrl = state.userPictureUrl,
                    onClick = { onVelretecAccountClick(viewModel) }
                )
            }

            if (state.userInterfaces.isNotEmpty()) {
                textResource(res = R.string.pref_category_interfaces)
            }

            state.userInterfaces.forEachIndexed { index, item ->
                iconButton(
                    onClick = { onInterfaceClick(viewModel, item) },
                    icon = item.icon,
                    label = item.name,
                    backgroundShape = RectangleShape,
                    checked = false,
                )

                // A divider goes between rows but not after the last one: with three items,
                // dividers follow only indexes 0 and 1.
                if (index != state.userInterfaces.size - 1)
                    HorizontalDivider(thickness = 1.dp)
            }

            // This divider is needed because the list above ends without one; the button label
            // comes from state, and the click calls toggleShowAll.
            if (state.showShowAll) {
                HorizontalDivider(thickness = 1.dp)

                resourceTextButton(
                    text = state.showAllLabelResId,
                    action = { onDeleteInterfaceClick(viewModel) }
                )
            }

            textResource(res = R.string.settings_main_label_add_interface)
            // open interfaces button
            resourceTextButton(
                text = R.string.settings_main_btn_add_interface_2_0,
                action = { onAddInterfaceClick(viewModel) }
            )

            if (state.allowAddingDemoInterface) {
                HorizontalDivider(thickness = 1.dp)

                resourceTextButton(
                    text = R.string.settings_main_btn_add_interface_demo,
                    action = { onAddDemoInterfaceClick(viewModel) }
                )
            }

            textResource(res = R.string.pref_category_application)

            resourceTextButton(
                text = R.string.pref_title_help,
                action = { openHelp(context) }
            )

            HorizontalDivider(thickness = 1.dp)

            resourceTextButton(
                text = R.string.pref_title_licenses,
                action = { openLicenses(context) }
            )

            HorizontalDivider(thickness = 1.dp)

            resourceTextButton(
                text = R.string.settings_main_label_development,
                action = { onDevelopmentClick(viewModel) }
            )

            HorizontalDivider(thickness = 1.dp)

            // The string is read once per composition and used both as the shown value and as the
            // copied text, so the two always match.
            val versionName = stringResource(id = R.string.version_name)

            TextButton(
                stringRes = R.string.pref_title_version,
                value = versionName,
                onClick = {
                    copyVersionToClipboard(context, versionName)
                }
            )
        }

        // The overlay is declared after the Column in the same Box, so it is drawn on top of the
        // whole list.
        if (state.isLoadingDemo) {
            // dimmed overlay that swallows touches while the progress indicator is shown
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f))
                    .pointerInput(Unit) { NoOpPointerHandler(this) },
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

private fun onVelretecAccountClick(viewModel: SettingsMainViewModel) {
    viewModel.routeByLoginState()
}

private fun onDevelopmentClick(viewModel: SettingsMainViewModel) {
    viewModel.navigateToLogin()
}

/**
 * Puts versionName on the clipboard as plain text labelled "version".
 */
private fun copyVersionToClipboard(
    context: Context,
    versionName: String
) {
    val clipboard =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("version", versionName))
    // From API 33 onward the system shows its own clipboard confirmation, so this toast appears
    // only on API 32 and below.
    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.S_V2) {
        Toast.makeText(
            context,
            R.string.pref_version_copied, Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * Only the item's id is passed on; name and icon are used for display only.
 */
private fun onInterfaceClick(
    viewModel: SettingsMainViewModel,
    item: InterfaceItem
) {
    viewModel.navigateDelayed(item.id)
}

private fun onDeleteInterfaceClick(viewModel: SettingsMainViewModel) {
    viewModel.toggleShowAll()
}

private fun onAddInterfaceClick(viewModel: SettingsMainViewModel) {
    viewModel.openInterfaces()
}

private fun onAddDemoInterfaceClick(viewModel: SettingsMainViewModel) {
    viewModel.loadDemo()
}

private fun openHelp(
    context: Context
) {
    openContactPage(context)
}

private fun openLicenses(
    context: Context
) {
    openLicenseScreen(context)
}

/**
 * Opens one of two contact pages, chosen by the default locale's three-letter ISO 639-2 language
 * code: a code starting with "pol" gets the first URL, and any other code gets the second.
 */
fun openContactPage(context: Context) {
    val language = Locale.getDefault().isO3Language
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data =
        Uri.parse(if (language.startsWith("pol")) "https://vendor-pl.example/kontakt/" else "https://vendor.example/contact/")
    // startActivity throws ActivityNotFoundException when no app can view the URL; that exception,
    // like any other thrown here, becomes a short no-browser toast instead of a crash.
    try {
        context.startActivity(intent)
    } catch (ex: Exception) {
        Toast.makeText(
            context, R.string.err_no_browser,
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * No flags are added, so the context must be able to start activities without
 * FLAG_ACTIVITY_NEW_TASK, such as an Activity.
 */
fun openLicenseScreen(context: Context) {
    val intent = Intent(context, LicenseActivity::class.java)
    context.startActivity(intent)
}
