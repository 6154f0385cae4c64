/*
 * Shows the demo screen inside a Compose host. Before any content exists, it sets a no-limits
 * window flag, calls super.onCreate, installs the splash screen and enables edge-to-edge. It then
 * renders DemoScreen with the injected navigator, the icon resolver and a fixed green menu
 * background. The nested interface lists four view-model factories whose property names differ
 * from their factory types.
 */
package com.velretec.mygrenton.oregano.screen.setup

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.demo.DemoScreen
import app.interfacesettings.InterfaceSettingsViewModel
import javax.inject.Inject
import app.settings.lock.LockSettingsViewModel
import app.tortavan.WidgetsToLockViewModel
import app.navigation.Navigator
import app.ui.remove.RemoveInterfaceViewModel
import app.resources.UnicodeIconManager

class SetupActivity : SetupBaseActivity() {

    interface SetupComponents {
        val widgetComponent: LockSettingsViewModel.LockSettingsFactory
        val themeComponent: WidgetsToLockViewModel.ViewModelFactory
        val styleComponent: InterfaceSettingsViewModel.Factory
        val previewComponent: RemoveInterfaceViewModel.Factory
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var fontIconUnicodeResolver: UnicodeIconManager

    /**
     * Unlike BririBexActivity, it reads no intent extras and collects no theme state, so the
     * content stays the same on every launch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Allow the window to extend outside of the screen
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
        installSplashScreen()
        enableEdgeToEdge()

        setContent {
            DemoScreen(
                navigator = navigator,
                fontIconUnicodeResolver = fontIconUnicodeResolver,
                menuIconBackground = com.velretec.mygrenton.R.color.green_primary_background
            )
        }
    }
}
