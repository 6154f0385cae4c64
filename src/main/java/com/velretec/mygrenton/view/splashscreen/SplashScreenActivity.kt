/*
 * Picks the first screen when the app opens. It tells AccountStateViewModel whether the launch
 * came from a notification, then collects the view model's state and routes on each emitted value.
 * An added interface wins, then a logged-in account, otherwise setup. Every route starts the
 * target activity with a fade and finishes this one, so the splash screen does not stay on the
 * back stack.
 */
package com.velretec.mygrenton.view.splashscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.velretec.mygrenton.R
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.NavigationDestination
import app.viewmodel.AccountStateViewModel

/**
 * Activity to be always run before other actions.
 *
 * <p> Responsible for choosing correct activity to be run when app is opened.
 */
@AndroidEntryPoint
class SplashScreenActivity : BaseSplashActivity() {

    private val viewModel: AccountStateViewModel by viewModels()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The background is set before super.onCreate so the window shows the launch drawable from
        // the start.
        window.setBackgroundDrawableResource(R.drawable.launch_screen)
        super.onCreate(savedInstanceState)

        setupScreen()
        // This is null when the intent has no extras and false when the key is absent; the
        // nullable value is passed on unchanged.
        val isStartedFromNotification =
            intent.extras?.getBoolean("STARTED_FROM_NOTIFICATION_BUNDLE_KEY", false)
        viewModel.onLoginStateChanged(isStartedFromNotification)

        // The collector routes on every state emission until finishing the activity ends this
        // lifecycle scope.
        lifecycleScope.launch {
            viewModel.state.collect {
                routeAfterLaunch(it.isInterfaceAdded, it.isAccountLogged)
            }
        }
    }

    private suspend fun routeAfterLaunch(isInterfaceAdded: Boolean, isAccountLogged: Boolean) {
        // Branch order decides ties: with both flags true, the interface path runs.
        when {
            isInterfaceAdded -> openInterfaceWhenReady()
            isAccountLogged -> openBririBex()
            else -> startActivityAndFinish(SetupActivity::class.java)
        }
    }

    private fun openBririBex() {
        val moveToBririBexIntent = Intent(this, BririBexActivity::class.java).apply {
            // Only this route passes a start destination id; the interface path starts
            // BririBexActivity without extras.
            putExtra(
                "START_DESTINATION_BUNDLE_KEY",
                NavigationDestination.AccountLoggedIn.id
            )
        }
        startActivity(moveToBririBexIntent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun startActivityAndFinish(activityClass: Class<out Activity>) {
        startActivity(Intent(this, activityClass))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private suspend fun openInterfaceWhenReady() {
        // withContext suspends until the dark-mode update finishes on IO, so the activity switch
        // waits for it.
        withContext(Dispatchers.IO) {
            interfaceLoader.updateDarkMode(false)
        }

        startActivityAndFinish(BririBexActivity::class.java)
    }
}
