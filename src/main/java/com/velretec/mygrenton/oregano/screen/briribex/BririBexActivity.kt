/*
 * Hosts the main Compose navigation graph. After the window, splash and edge-to-edge setup, it
 * reads an optional start route and a missed-call string from the launching intent. It then
 * renders MainNavHost with two injected navigators, the icon resolver and the theme colours. Those
 * colours come from the theme view model's uiState, read inside setContent, so the values passed
 * down follow that state. The nested interface only declares view-model factory properties, and
 * its property names do not match the factory types they hold.
 */
package com.velretec.mygrenton.oregano.screen.briribex

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.colorpicker.ColorPickerViewModel
import app.colorpicker.InterfaceColorPickerViewModel
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import customize.CustomizePageViewModel
import editinterface.EditInterfaceViewModel
import app.editpage.PageDetailsViewModel
import app.scene2.EditSceneViewModel
import app.editwidget.EditWidgetViewModel
import app.customization.header.AddHeaderViewModel
import app.customization.header.EditHeaderViewModel
import app.home.CustomizeHomeViewModel
import iconpicker.IconPickerViewModelImpl
import iconpicker.InterfaceIconPickerViewModel
import iconpicker.WidgetIconPickerViewModel
import javax.inject.Inject
import app.navigation2.MainNavHost
import app.navigation.NavigationDestination
import app.navigation.Navigator
import pageedit.AddPageViewModel
import app.solvotor.SolvoTorViewModel
import app.resources.UnicodeIconManager
import scene.background.picker.SceneBackgroundPickerViewModel
import widgetpicker.ScenePickerViewModel
import widgetpicker.WidgetPickerViewModel2

class BririBexActivity : BririBexBaseActivity() {

    /**
     * Look members up by type, not by name: for example, lightComponent holds the
     * ColorPickerViewModel factory and lockComponent holds the CustomizePageViewModel factory.
     */
    interface BririBexComponents {

        val interfaceComponent: AddHeaderViewModel.AssistedFactory
        val uiComponent: CustomizeHomeViewModel.Factory
        val outputComponent: InterfaceColorPickerViewModel.AssistedFactory
        val lightComponent: ColorPickerViewModel.AssistedFactory
        val remoteComponent: WidgetPickerViewModel2.AssistedFactory
        val sceneComponent: EditWidgetViewModel.ViewModelFactory
        val timerComponent: SolvoTorViewModel.Factory
        val setupComponent: EditSceneViewModel.AssistedFactory
        val thermostatComponent: AddPageViewModel.Factory
        val calendarComponent: SceneBackgroundPickerViewModel.AssistedFactory

        val lockComponent: CustomizePageViewModel.AssistedFactory
        val heatingComponent: EditHeaderViewModel.AssistedFactory
        val securityComponent: PageDetailsViewModel.AssistedFactory
        val blindComponent: IconPickerViewModelImpl.AssistedFactory
        val climateComponent: EditInterfaceViewModel.AssistedFactory
        val dimmerComponent: WidgetIconPickerViewModel.WidgetAssistedFactory
        val switchComponent: InterfaceIconPickerViewModel.InterfaceAssistedFactory
        val sceneryComponent: ScenePickerViewModel.Factory

    }

    /**
     * Handed to MainNavHost as mainNavigator.
     */
    @Inject
    lateinit var mainNavigator: Navigator

    /**
     * Handed to MainNavHost as bottomSheetNavigator, although it is declared with the same
     * Navigator type as mainNavigator.
     */
    @Inject
    lateinit var bottomSheetNavigator: Navigator

    @Inject
    lateinit var fontIconUnicodeResolver: UnicodeIconManager

    /**
     * Runs in a fixed order: window flag, super.onCreate, initActivity, splash screen,
     * edge-to-edge, then intent extras and content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Allow the window to extend outside of the screen
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
        initActivity()
        installSplashScreen()
        enableEdgeToEdge()
        // When the extra is absent this is null, and it is passed to MainNavHost unchanged.
        val missedCallBundle = intent.getStringExtra("MISSED_CALL_BUNDLE_KEY")

        // Without the extra, for example on a plain launch, navigation starts at the
        // NavigationDestination.Home path.
        val startDestination = intent.getStringExtra("START_DESTINATION_BUNDLE_KEY") ?: NavigationDestination.Home.path
        setContent {
            // Ties the theme view model to the lifecycle of the owner that is current in this
            // composition.
            themeViewModel.observeLifecycleEvents(LocalLifecycleOwner.current.lifecycle)

            // Only the current value is taken here, and its primaryColor and
            // primaryBackgroundColor become MainNavHost's colour arguments.
            val themeState = themeViewModel.uiState.collectAsMutableState().value
            // The lock-dialog callback is a bound method reference, so MainNavHost invokes
            // lockDialogHandler directly.
            MainNavHost(
                mainNavigator = mainNavigator,
                bottomSheetNavigator = bottomSheetNavigator,
                fontIconUnicodeResolver = fontIconUnicodeResolver,
                startDestination = startDestination,
                primaryColor = themeState.primaryColor,
                primaryBackgroundColor = themeState.primaryBackgroundColor,
                missedCallBundle = missedCallBundle,
                onShowLockDialogListener = lockDialogHandler::onShowLockDialogListener
            )
        }
    }

}
