package com.velretec.mygrenton.view.demo

import androidx.lifecycle.ViewModel
import app.scenes.ResetInterfaceUseCase
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable
import logging.Logger
import ui2.ObjectRepository

/** The demo entry screen: demo mode, and loading the built-in demo interface as the current one. */
class DemoLauncherViewModel(
    private val objectRepository: ObjectRepository,
    private val resetInterfaceUseCase: ResetInterfaceUseCase,
) : ViewModel() {

    fun setDemoMode(enabled: Boolean) = objectRepository.setDemoMode(enabled)

    /** Stores the demo interface and makes it current; completes when it is ready to show. */
    fun loadDemo(): Completable = rxCompletable { resetInterfaceUseCase.reset() }

    fun onDemoLoaded() = Logger.d("demo interface loaded")
}
