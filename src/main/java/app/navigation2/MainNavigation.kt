/*
 * Renders the app's main screen. It draws a themed surface with a scaffold whose top bar,
 * snackbars and body all follow the `CustomizationViewModel` UI state, plus an optional modal
 * bottom sheet that hosts its own navigation graph. Snackbar effects show a message and then clear
 * the field that triggered it, so it is not shown again. The sheet is composed only while a sheet
 * destination is set. Whether a drag may hide it is decided by `checkSheetThreshold`, which reads
 * the sheet state through a ref and uses the content height measured on layout.
 */
package app.navigation2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.activity.compose.LocalActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import app.editor.nav.EditorNavHost as BottomSheetNavHost
import app.customization2.CustomizationViewModel
import kotlinx.coroutines.flow.update
import app.navigation.Navigator
import navigation.SheetBody
import app.resources.UnicodeIconManager
import snackbar.SnackbarHost as AppSnackbarHost
import app.theme.AppTheme
import app.theme.LocalAppColors
import app.topbar.TopAppBar
import app.topbar.TopBarNavIcon
import app.ui2.collectAsMutableState

/**
 * Passes the view model to the body and the sheet, so top bar buttons, sheet dismissal and screens
 * all act on one shared state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainNavHost(
    mainNavigator: Navigator,
    bottomSheetNavigator: Navigator,
    fontIconUnicodeResolver: UnicodeIconManager,
    startDestination: String,
    primaryColor: Int,
    primaryBackgroundColor: Int,
    missedCallBundle: String?,
    onShowLockDialogListener: (suspend () -> Unit) -> Unit,
    viewModel: CustomizationViewModel = hiltViewModel(),
) {
    val (uiState, setUiState) = viewModel.uiState.collectAsMutableState()
    val navController = rememberNavController()
    val snackbarHostState = remember { SnackbarHostState() }
    // Measured height of the sheet content in pixels. It stays 0 until the first layout, and
    // `checkSheetThreshold` treats 0 as unknown and allows hiding.
    var sheetContentHeight by remember { mutableFloatStateOf(0f) }
    // The `confirmValueChange` lambda is created before the sheet state exists, so it reads the
    // state from this holder when it runs.
    val sheetStateRef = remember { mutableStateOf<SheetState?>(null) }

    // Show a pending snackbar message once, then clear it.
    uiState.snackbarText?.let { message ->
        LaunchedEffect(message) {
            // `showSnackbar` suspends until the snackbar ends, so the text is cleared only
            // afterwards. A different text restarts the effect and cancels the one in progress.
            snackbarHostState.showSnackbar(message)
            viewModel.uiState.update { it.copy(snackbarText = null) }
        }
    }

    // Show snackbar whenever requested
    uiState.snackbarRequest?.let { request ->
        LaunchedEffect(request.id) {
            val result = snackbarHostState.showSnackbar(
                message = request.message,
                actionLabel = request.actionLabel,
                duration = request.duration)
            // The callback runs only when the user taps the action. A timeout or a swipe just
            // clears the request.
            if (result == SnackbarResult.ActionPerformed) {
                request.onAction?.invoke()
            }
            // Clear the handled request.
            viewModel.uiState.update { it.copy(snackbarRequest = null) }
        }
    }

    AppTheme(primaryColor, primaryBackgroundColor) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = LocalAppColors.current.background
        ) {
            Scaffold(
                topBar = {
                    if (uiState.showTopBar) {
                        // A missing title becomes an empty string and a missing background falls
                        // back to the theme background. The navigation icon calls `initialize()`
                        // and the action icon calls `refresh()`.
                        TopAppBar.topAppBar(
                            text = uiState.title ?: "",
                            showDivider = uiState.showShadowBelowTopBar,
                            color = uiState.backgroundColor ?: LocalAppColors.current.background,
                            navigationIcon = {
                                TopBarNavIcon.navIcon(
                                    uiState.navigationBtn,
                                    onClick = { viewModel.initialize() }
                                )
                            },
                            actionIcon = {
                                TopBarNavIcon.navIcon(
                                    uiState.actionBtn,
                                    onClick = { viewModel.refresh() }
                                )
                            })
                    }
                },
                snackbarHost = {
                    AppSnackbarHost(snackbarHostState)
                }
            ) { innerPadding ->
                SheetBody(
                    navController = navController,
                    mainNavigator = mainNavigator,
                    innerPadding = innerPadding,
                    startDestination = startDestination,
                    fontIconUnicodeResolver = fontIconUnicodeResolver,
                    missedCallBundle = missedCallBundle,
                    viewModel = viewModel,
                    snackbarHostState = snackbarHostState,
                    showLockDialog = onShowLockDialogListener
                )
            }

            // Returning from the `Surface` content skips the sheet entirely when no destination is
            // set. Its remembered state then leaves composition, and a fresh one is created the
            // next time a destination appears.
            val bottomSheetDestination = uiState.showBottomSheetInitScreen ?: return@Surface
            // With the partial state skipped, the only targets are Expanded and Hidden. Any
            // non-Hidden target is allowed, but Hidden needs the threshold check. For example,
            // with 1000px of content, an offset of 450 gives 0.45 and hides, while 300 gives 0.3
            // and keeps the sheet open.
            val modalSheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { targetValue ->
                    targetValue != SheetValue.Hidden ||
                        checkSheetThreshold(sheetStateRef.value, sheetContentHeight)
                }
            )
            // Keeps the current sheet state reachable from confirmValueChange.
            SideEffect { sheetStateRef.value = modalSheetState }
            // Dismissal and the nav host's close callback both call `viewModel.reset()`.
            ModalBottomSheet(
                onDismissRequest = { viewModel.reset() },
                modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
                sheetState = modalSheetState,
                containerColor = LocalAppColors.current.sheetBackground,
                shape = BottomSheetDefaults.ExpandedShape,
                dragHandle = null
            ) {
                // The sheet's window gives its content a wrapper as context; the editor's screens find their
                // activity's components through LocalContext, so the content sees the activity itself.
                CompositionLocalProvider(LocalContext provides LocalActivity.current!!) {
                // Remembered inside the sheet content, so each newly shown sheet gets its own
                // NavController and starts at `bottomSheetDestination`.
                val sheetNavController = rememberNavController()
                // Updated on every size change, so the threshold always divides by the current
                // content height.
                Box(Modifier.onSizeChanged { size -> sheetContentHeight = size.height.toFloat() }) {
                    BottomSheetNavHost(
                        sheetNavController,
                        bottomSheetNavigator,
                        bottomSheetDestination,
                        { viewModel.reset() }
                    )
                }
                }
            }
        }
    }
}

/**
 * Whether the sheet has been dragged down by at least 40% of [sheetHeight], so it may be hidden.
 * Returns true when the state or height is not known yet, or the sheet offset is not initialized.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun checkSheetThreshold(sheetState: SheetState?, sheetHeight: Float): Boolean {
    // The state is null before the first `SideEffect` has stored it.
    val state = sheetState ?: return true
    if (sheetHeight <= 0f) return true
    val offset = try {
        state.requireOffset()
    } catch (e: IllegalStateException) {
        return true
    }
    // Compares the current offset to the content height, e.g. 400 / 1000 = 0.4 passes and 399 /
    // 1000 does not.
    return offset / sheetHeight >= 0.4f
}
