/*
 * Sets up the application when it is created. It injects dependencies, sends errors from the
 * RxJava 2 and RxJava 3 global handlers to the logger, observes the process lifecycle and applies
 * privacy settings. It then collects network connectivity for the life of the process.
 * Connectivity values go to ConnectivityCollector, which reads this object's push manager and
 * feature flag fields on every reconnection.
 */
package com.velretec.mygrenton

import androidx.lifecycle.ProcessLifecycleOwner
import callpush.CallPushService
import app.core.CluConnectionObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.credentials.CredentialStore
import app.navigation.BaseApplication
import featureflags.FeatureFlagSynchronizer
import injection.HiltInjector
import app.dalnora.NetworkMonitor
import app.dalnora.PrivacySettingsManager
import javax.inject.Inject
import logging.Logger
import push.SnsPushManager
import io.reactivex.plugins.RxJavaPlugins

class MyVelretecApplication : BaseApplication() {

    @Inject
    internal lateinit var awsPushManager: SnsPushManager

    @Inject
    internal lateinit var featureFlagRepository: FeatureFlagSynchronizer

    @Inject
    internal lateinit var lifecycleListener: CluConnectionObserver

    @Inject
    internal lateinit var networkStateRepository: NetworkMonitor

    @Inject
    internal lateinit var secretSettingsRepository: PrivacySettingsManager

    @Inject
    internal lateinit var pushRegistry: CallPushService

    @Inject
    internal lateinit var serviceConfig: CredentialStore

    override fun onCreate() {
        super.onCreate()

        // The steps below read lateinit fields, which throw if they are read while still unset, so
        // this call has to come before them.
        HiltInjector.injector(this)

        installErrorHandler()
        registerLifecycleListener()
        secretSettingsRepository.applySettings()

        // The MainScope is created inline and never stored, so nothing here can cancel it.
        // Collection runs on the IO dispatcher and suspends until the connectivity flow completes.
        MainScope().launch(Dispatchers.IO) {
            networkStateRepository.isConnected.collect(
                collector = ConnectivityCollector(this@MyVelretecApplication),
            )
        }
    }

    private fun installErrorHandler() {
        RxJavaPlugins.setErrorHandler { throwable ->
            logError(
                throwable = throwable,
            )
        }
        // The RTSP camera connection and a few others run on RxJava 3, whose global handler is its own.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler { throwable -> logError(throwable) }
    }

    /**
     * Both RxJava handlers share this method, so errors from either version are logged the same
     * way.
     */
    private fun logError(throwable: Throwable) {
        Logger.error(
            throwable = throwable,
        )
    }

    private fun registerLifecycleListener() {
        Logger.debug(
            message = lifecycleListener.toString(),
        )
        // The process-wide lifecycle reports the whole app moving to the foreground or background,
        // not single activities. Adding the observer from onCreate registers it once per process.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            lifecycleListener,
        )
    }

    internal suspend fun noopSuspend() {
        // no-op
    }
}
