/*
 * Shows the outgoing intercom call screen and drives it from the view model's state stream.
 * onCreate applies an optional theme from the extras, shows over the lock screen, passes the
 * IntercomCallData extra to the view model, and then collects state. That state can open
 * CallActivity, start or stop IntercomCallRunningService, or close the whole task. The running
 * service is also started in onStart, and a PIN check is requested in onStop before the activity
 * stops.
 */
package com.velretec.mygrenton.view.call

import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.call.IntercomCallData
import core.showOverLockScreen
import app.databinding.OutgoingCallBinding
import app.intercom.IntercomViewModel2
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallRunningService
import kotlinx.coroutines.launch

/**
 * Activity shown for an outgoing intercom call; it follows the call state
 * and hands over to [CallActivity] when that state asks for it.
 */
class OutgoingCallActivity : BaseActivity() {

    private val viewModel: IntercomViewModel2 by viewModels()
    private lateinit var binding: OutgoingCallBinding

    override fun applyThemeOnCreate() {
        val intent = intent
        // -1 means the caller passed no theme extra, so the base class theme is used.
        val themeResId = intent.getIntExtra("themeResId", -1)
        if (themeResId != -1) {
            setThemeResId(themeResId)
            setTheme(themeResId)
        } else {
            super.applyThemeOnCreate()
        }
    }


    /**
     * Binding click listeners to action buttons.
     */

    private fun bindClickListeners() {
        binding.hangUp.setOnClickListener {
            viewModel.connectIntercom()
        }
    }

    /**
     * Opening call activity with the extras of this activity, then closing this one.
     */
    private fun openCallActivity() {
        val callActivityIntent = Intent(this, CallActivity::class.java)
        // The extras are required here; if the activity was started without any, this throws.
        callActivityIntent.putExtras(intent.extras!!)
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(callActivityIntent)
        // Finishing removes this screen from the back stack once CallActivity has been started.
        finish()
    }


    /**
     * Valid only after onCreate has assigned binding, since binding is lateinit.
     */
    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        showOverLockScreen(this)
        binding = OutgoingCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        bindClickListeners()

        val data = intent.extras?.getParcelable<IntercomCallData>("OUTGOING_LOGIN_BUNDLE_KEY")
        // A missing OUTGOING_LOGIN_BUNDLE_KEY extra throws here, before state collection starts.
        viewModel.updateWidget(data!!)
        lifecycleScope.launch {
            // Each flag is checked separately, so one emitted state can, for example, both open
            // CallActivity and update the title.
            viewModel.state.collect { state ->
                if (state.isCallActive) {
                    openCallActivity()
                }
                if (state.isPinDialogShown) {
                    // Here the service is started with true; onStart starts it with false.
                    IntercomCallRunningService.start(applicationContext, true)
                }
                if (state.isPinRequired) {
                    stopService(Intent(applicationContext, IntercomCallRunningService::class.java))
                    // This removes the whole task, not only this activity, after the service is
                    // stopped.
                    finishAndRemoveTask()
                }
                state.title?.let {
                    binding.title.text = it
                }
                state.subtitle?.let {
                    Toast.makeText(this@OutgoingCallActivity, it, Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, not only on first launch.
        IntercomCallRunningService.start(applicationContext, false)
    }

    override fun onStop() {
        // Requested before super.onStop, while the activity is still in the started state.
        viewModel.requestPinCheck()
        super.onStop()
    }

    companion object
}
