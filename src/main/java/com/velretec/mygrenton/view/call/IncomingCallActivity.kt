package com.velretec.mygrenton.view.call

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.call.CallState
import app.databinding.IncomingCallBinding
import com.velretec.mygrenton.R
import core.showOverLockScreen
import injection.GeneratedComponentManager
import intercom.CallRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The ringing intercom call, opened by the incoming-call notification (its content and full-screen
 * intent). Answering opens [CallActivity], which answers the call; declining ends it. The screen
 * closes when the call is released.
 */
class IncomingCallActivity : AppCompatActivity() {

    /** What the application component does for IncomingCallActivity. */
    interface Injector {
        fun injectIncomingCallActivity(activity: IncomingCallActivity)
    }

    lateinit var callRepository: CallRepository
    private lateinit var binding: IncomingCallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        ((application as GeneratedComponentManager).generatedComponent as Injector).injectIncomingCallActivity(this)
        super.onCreate(savedInstanceState)
        showOverLockScreen(this)
        binding = IncomingCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.title.text = callRepository.fetchCallData()?.label ?: getString(R.string.intercom_call_title)
        binding.subtitle.setText(R.string.intercom_call_message_push_incoming_call)

        binding.answer.setOnClickListener {
            startActivity(Intent(this, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
        binding.hangUp.setOnClickListener {
            callRepository.endCall()
            finish()
        }
        lifecycleScope.launch {
            callRepository.callStateFlow.first { it == CallState.Released }
            finish()
        }
    }
}
