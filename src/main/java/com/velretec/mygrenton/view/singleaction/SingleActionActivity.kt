/*
 * Runs one lock command for a component label passed in the intent and shows how it went. onCreate
 * inflates the binding, wires error events and buttons, then starts the command. Every outcome
 * goes through setState, which renders a SingleActionState only when its class differs from the
 * current one. On success the success view shows for one second before the activity finishes. On
 * failure an error view with a retry button reruns the same label, and stopping the activity
 * always finishes it.
 */
package com.velretec.mygrenton.view.singleaction

import android.os.Bundle
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.SingleActionBinding
import app.viewmodel.ComponentCommandViewModel
import com.velretec.mygrenton.viewmodel.LockException
import events.EventBus
import events.RxEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException

class SingleActionActivity : BindingActivity() {

    private lateinit var binding: SingleActionBinding

    override fun getRootView(): ConstraintLayout {
        return binding.root
    }

    companion object {
        const val COMPONENT_LABEL_BUNDLE_KEY = "COMPONENT_LABEL_BUNDLE_KEY"
    }

    /**
     * Null until the first setState call, and compared only by class.
     */
    private var state: SingleActionState? = null
    private var componentLabel: String? = null
    private val viewModel by viewModels<ComponentCommandViewModel>()

    private fun subscribeToEvents() {
        EventBus.eventsOfType(RxEvent.ErrorEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onEventResult(it) }, { Logger.error(it) })
            .addTo(disposables)

        // Switching to loading first replaces the error view before the command runs again.
        binding.retryBtn.setOnClickListener {
            setState(SingleActionState.LoadingState())
            componentLabel?.let { it1 -> startAction(it1) }
        }
        binding.ibClose.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Any ErrorEvent on the bus shows the generic error; a BadPaddingException is only logged in
     * addition.
     */
    private fun onEventResult(event: RxEvent.ErrorEvent) {
        setState(SingleActionState.ErrorState())

        if (event.throwable is BadPaddingException) {
            Logger.error("ErrorRxEvent BadPaddingException")
        }
    }

    private fun startAction(componentLabel: String) {
        viewModel.lockComponent(componentLabel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                setState(SingleActionState.SuccessState())
            }
            .delay(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                finish()
            }, {
                // A LockException supplies its own message resource, and any other error gets the
                // generic text.
                val errorState = if (it is LockException) {
                    SingleActionState.ErrorState(it.humanMessage)
                } else {
                    SingleActionState.ErrorState()
                }
                setState(errorState)
                Logger.error(it)
            }).addTo(disposables)
    }

    private fun setState(newState: SingleActionState) {
        Logger.debug("current: ${state?.javaClass}, new: ${newState.javaClass}")

        // States are compared by class, so ErrorState(generic) followed by
        // ErrorState(humanMessage) keeps showing the first message.
        if (state?.javaClass != newState.javaClass) {
            state = newState
            newState.renderer(binding)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        beforeSetContentView()

        binding = SingleActionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        afterSetContentView()

        subscribeToEvents()

        // Falls back to the "sceneName" extra, and if both are absent no command starts.
        val commandLabel = intent.getStringExtra(COMPONENT_LABEL_BUNDLE_KEY) ?: intent.getStringExtra("sceneName")

        componentLabel = commandLabel
        commandLabel?.let { startAction(it) }
    }

    override fun onStop() {
        finish()
        super.onStop()
    }
}
