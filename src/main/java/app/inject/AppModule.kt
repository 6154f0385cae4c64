/*
 * Builds the app's shared services, one factory method per service, from the Application, Android
 * system services, Firebase singletons and each other. Each method receives what it needs as
 * parameters and constructs nothing it depends on, so a caller must create the parameters first,
 * starting with provideContext. Storage flows from AesCipher into PreferenceStore. PreferenceStore
 * then reaches OmSessionManager, CredentialStore, ObjectRepository and CluClient. CluClient in
 * turn feeds WidgetScheduler, CluConnectionManager and CommsViewModel, and ConnectionViewModel
 * sits at the top of that chain.
 */
package app.inject

import android.app.Application
import android.app.NotificationManager
import android.app.UiModeManager
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import androidx.biometric.BiometricManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velretec.mygrenton.model.db.AppDatabase
import com.velretec.mygrenton.remoteinterfaceapi.converter.DtoConverters
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.analytics.AnalyticsRepository
import app.analytics.AnalyticsTracker
import app.clu.CluClient
import app.comms.ConnectionRepository
import app.connection.CluConnectionManager
import app.connection.WidgetScheduler
import app.core.BitmapEditor
import app.core.Sha256Hasher
import app.credentials.CredentialStore
import app.db.dao.AppDatabase2
import app.db.dao.CluDao
import app.db.dao.FeatureFlagDao
import app.db.dao.SettingsRepository
import app.dalnora.BiometricAuthenticator
import app.dalnora.CalendarUtils
import app.dalnora.ConnectionViewModel
import app.dalnora.NetworkMonitor
import app.dalnora.PageState
import app.dalnora.PinRepository
import app.dalnora.SessionState
import app.dalnora.WakeLockManager
import app.navigation.Navigator
import app.notification.NotificationChannels
import app.notification.NotificationController
import app.notification.NotificationFactory
import app.permission.PermissionChecker
import app.prefs.PreferenceStore
import com.google.firebase.remoteconfig.remoteConfig
import app.scene.SceneBackgrounds
import app.scope.AppScope
import app.shortcut.SceneShortcutManager
import app.status.ReadingProvider
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import app.ui2.ErrorReporter
import app.ui2.ErrorReporterImpl
import app.leakdetection.LeakDetectionRepository
import app.leakdetection.LeakDetectionRepositoryImpl
import app.statistics.CluSyncManager
import app.vibration.RingtoneVibrationController
import app.vibration.VibrationHelper
import callpush.CallPushApi
import callpush.CallPushService
import comms.ui.CommsViewModel
import crypto.AesCipher
import featureflags.FeatureFlagSynchronizer
import featureflags.FeatureFlagsLocalRepository
import featureflags.FeatureFlagsRemoteRepository
import featureflags.LocalFeatureFlagsRepository
import featureflags.RemoteFeatureFlagsRepository
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import ellavio.EllaVio
import okhttp3.logging.HttpLoggingInterceptor
import om.OmSessionManager
import ui2.ObjectRepository

class AppModule {

    /**
     * Moshi consults factories in the order they were added, so DtoConverters adapters win for any
     * type they handle, and the reflective KotlinJsonAdapterFactory only serves types no earlier
     * adapter claims.
     */
    fun provideMoshi(): Moshi =
        Moshi.Builder()
            .add(DtoConverters())
            .add(KotlinJsonAdapterFactory())
            .build()

    fun provideDiFactory(): Navigator = Navigator()

    /**
     * The ConnectivityManager comes from provideConnectivityManager.
     */
    fun provideNetworkMonitor(manager: ConnectivityManager): NetworkMonitor =
        NetworkMonitor(manager)

    fun provideNotificationChannels(ctx: Context, notifManager: NotificationManager) =
        NotificationChannels(ctx, notifManager)

    /**
     * getSystemService returns a nullable Any, and the non-null cast throws if the service lookup
     * yields null or another type; the other system-service providers here share this behaviour.
     */
    fun provideNotificationManager(ctx: Context) =
        ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Combines the raw NotificationManager with NotificationFactory from
     * provideNotificationFactory and NotificationChannels from provideNotificationChannels.
     */
    fun provideNotifier(
        notifManager: NotificationManager,
        factory: NotificationFactory,
        channels: NotificationChannels
    ): NotificationController = NotificationController(notifManager, factory, channels)

    fun provideSettingsRepository(
        sharedPrefsRepository: PreferenceStore,
    ): OmSessionManager {
        return OmSessionManager(sharedPrefsRepository)
    }

    /**
     * Returns the PageState object itself rather than a new instance, so every caller shares the
     * same state holder.
     */
    fun provideDeviceInfo(): PageState {
        return PageState
    }

    fun provideAppInfo(ctx: Context): PermissionChecker {
        return PermissionChecker(ctx)
    }

    /**
     * The hasher is passed as the first constructor argument and the settings DAO as the second,
     * the reverse of this method's parameter order.
     */
    fun providePinRepository(pinDao: SettingsRepository, hasher: Sha256Hasher): PinRepository =
        PinRepository(hasher, pinDao)

    /**
     * Hands out the AppScope object itself, so all receivers share one scope.
     */
    fun provideAppScope(): AppScope {
        return AppScope
    }

    fun provideAlarmScheduler(context: Context) = ReadingProvider(context)

    fun providePowerManager(ctx: Context): PowerManager =
        ctx.getSystemService(Context.POWER_SERVICE) as PowerManager

    fun provideNotificationFactory(context: Context) =
        NotificationFactory(context)

    /**
     * The VibrationHelper here wraps the Vibrator chosen by provideVibrator.
     */
    fun provideVibrationPlayer(
        vibrationRepository: VibrationHelper,
        audioManager: AudioManager
    ): RingtoneVibrationController = RingtoneVibrationController(
        vibrationRepository,
        audioManager,
    )

    fun provideRandomSource(): SceneBackgrounds {
        return SceneBackgrounds()
    }

    /**
     * Depends on the same CluClient and CalendarUtils that provideStateRepository and
     * provideCommsUseCase receive.
     */
    fun provideCommandSender(
        commsRepository: CluClient,
        timeProvider: CalendarUtils,
    ) = WidgetScheduler(commsRepository, timeProvider)

    fun provideSharedPreferencesStorage(
        context: Context,
    ): SharedPreferencesStorage {
        return SharedPreferencesStorage(context)
    }

    /**
     * Values go through the AesCipher from provideAesEncryptor. Several providers below take this
     * PreferenceStore, so it must exist before them.
     */
    fun provideSharedPrefsRepository(
        context: Context,
        aesEncryptor: AesCipher
    ): PreferenceStore {
        return PreferenceStore(context, aesEncryptor)
    }

    fun provideFileStorage(
        context: Context,
    ): SceneShortcutManager {
        return SceneShortcutManager(context)
    }

    /**
     * CredentialStore is built only from PreferenceStore.
     */
    fun provideThemeRepository(
        sharedPrefsRepository: PreferenceStore,
    ): CredentialStore {
        return CredentialStore(
            sharedPrefsRepository,
        )
    }

    /**
     * The result is the stateRepository argument of provideAppStateManager, so it must be created
     * before ConnectionViewModel.
     */
    fun provideStateRepository(
        commsRepository: CluClient,
        uiRepository: ObjectRepository,
        cluDao: CluDao,
        timeProvider: CalendarUtils,
    ) = CluConnectionManager(
        commsRepository,
        uiRepository,
        cluDao,
        timeProvider,
    )

    fun provideUpdateChecker(context: Context): EllaVio {
        return EllaVio(context)
    }

    fun provideUiModeManager(context: Context) =
        context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

    /**
     * Named arguments bind each dependency to its parameter by name, so the constructor's
     * parameter order does not matter here.
     */
    fun provideUiRepository(appDatabase: AppDatabase, sharedPrefsRepository: PreferenceStore) =
        ObjectRepository(
            sharedPrefsRepository = sharedPrefsRepository,
            appDatabase = appDatabase,
        )

    fun provideVibrationRepository(
        vibrator: Vibrator,
    ): VibrationHelper {
        return VibrationHelper(vibrator)
    }

    /**
     * Takes no arguments. PreferenceStore and CluClient each receive an AesCipher from this
     * method.
     */
    fun provideAesEncryptor(): AesCipher {
        return AesCipher()
    }

    fun provideVibrator(context: Context): Vibrator {
        // VibratorManager is only available from API 31
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // For example, with SDK_INT 31 or higher the default vibrator of the VibratorManager
            // is used. With SDK_INT 30 the else branch asks for the older VIBRATOR_SERVICE
            // directly.
            val vibratorManager =
                context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    /**
     * Returns the AnalyticsTracker typed as AnalyticsRepository, so consumers see only that type
     * and the FirebaseAnalytics instance stays inside it.
     */
    fun provideAnalyticsTracker(
        firebaseAnalytics: FirebaseAnalytics,
    ): AnalyticsRepository {
        return AnalyticsTracker(firebaseAnalytics)
    }

    fun provideWakeLockManager(
        powerManager: PowerManager,
    ) = WakeLockManager(powerManager)

    fun provideAudioManager(context: Context) =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun provideWifiManager(context: Context) =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * BiometricManager.from wraps the given context; the result feeds
     * provideBiometricAuthenticator.
     */
    fun provideBiometricManager(context: Context) = BiometricManager.from(context)

    fun provideBiometricAuthenticator(
        context: Context,
        biometricManager: BiometricManager,
    ): BiometricAuthenticator {
        return BiometricAuthenticator(
            context = context,
            biometricManager = biometricManager,
        )
    }

    fun provideKeyStore(
        context: Context,
    ): BitmapEditor {
        return BitmapEditor(context)
    }

    /**
     * Constructs a new Navigator on each call, separate from the one provideDiFactory returns.
     */
    fun provideDiHelper() = Navigator()

    /**
     * Built through the CallPushApi.create factory function instead of a constructor, then wrapped
     * by provideCallPushService.
     */
    fun provideCallPushApi(): CallPushApi {
        return CallPushApi.create()
    }

    fun provideCallPushService(
        callPushApi: CallPushApi,
    ): CallPushService {
        return CallPushService(callPushApi)
    }

    /**
     * CluClient combines the context, ObjectRepository, PreferenceStore, AesCipher and
     * CalendarUtils. It is then shared by WidgetScheduler, CluConnectionManager and
     * CommsViewModel.
     */
    fun provideCommsRepository(
        context: Context,
        uiRepository: ObjectRepository,
        sharedPrefsRepository: PreferenceStore,
        aesEncryptor: AesCipher,
        timeProvider: CalendarUtils,
    ) = CluClient(
        context,
        uiRepository,
        sharedPrefsRepository,
        aesEncryptor,
        timeProvider,
    )

    /**
     * Reads the DAO from the AppDatabase that DatabaseModule.provideAppDatabase builds.
     */
    fun provideCluDao(appDatabase: AppDatabase): CluDao = appDatabase.cluDao

    /**
     * Returns a CommsViewModel typed as ConnectionRepository, so consumers see only that type.
     */
    fun provideCommsUseCase(
        commsRepository: CluClient,
        uiRepository: ObjectRepository,
        timeProvider: CalendarUtils,
    ): ConnectionRepository {
        return CommsViewModel(commsRepository, uiRepository, timeProvider)
    }

    fun provideConnectivityManager(ctx: Context) =
        ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The Application is passed as the Context, so every context-taking provider here receives the
     * application context rather than an Activity.
     */
    fun provideContext(application: Application): Context = application

    fun provideTimeProvider(context: Context) = CalendarUtils(context)

    fun provideConstants(): SessionState {
        return SessionState
    }

    fun provideErrorReporter(): ErrorReporter {
        return ErrorReporterImpl()
    }

    fun provideFeatureFlagsLocalRepository(
        featureFlagsDao: FeatureFlagDao,
    ): FeatureFlagsLocalRepository {
        return LocalFeatureFlagsRepository(featureFlagsDao)
    }

    fun provideFeatureFlagsRemoteRepository(
        firebaseRemoteConfig: FirebaseRemoteConfig,
    ): FeatureFlagsRemoteRepository {
        return RemoteFeatureFlagsRepository(firebaseRemoteConfig)
    }

    /**
     * Parameters arrive local first, but the synchronizer's constructor receives the remote
     * repository first.
     */
    fun provideFeatureFlagsRepository(
        featureFlagsLocalRepository: FeatureFlagsLocalRepository,
        featureFlagsRemoteRepository: FeatureFlagsRemoteRepository,
    ): FeatureFlagSynchronizer {
        return FeatureFlagSynchronizer(featureFlagsRemoteRepository, featureFlagsLocalRepository)
    }

    /**
     * Firebase.analytics returns the instance for the default Firebase app, which must be
     * initialised before this is called.
     */
    fun provideFirebaseAnalytics(): FirebaseAnalytics =
        Firebase.analytics

    /**
     * Firebase.remoteConfig likewise returns the default app's instance, which
     * RemoteFeatureFlagsRepository then reads.
     */
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig =
        Firebase.remoteConfig

    fun provideHasher(): Sha256Hasher = Sha256Hasher()

    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // Level.NONE makes the interceptor write nothing for requests or responses.
            level = HttpLoggingInterceptor.Level.NONE
        }

    /**
     * Aggregates the connection manager, preferences, objects, PIN storage, the interface DAO and
     * CluSyncManager. All of them must already be built before this runs, so it is among the last
     * providers a caller can invoke.
     */
    fun provideAppStateManager(
        stateRepository: CluConnectionManager,
        prefsRepository: PreferenceStore,
        uiRepository: ObjectRepository,
        pinRepository: PinRepository,
        userInterfaceDao: AppDatabase2,
        statisticsMeasurementKeyRepository: CluSyncManager,
    ): ConnectionViewModel {
        // Arguments are passed by name, so reordering ConnectionViewModel's parameters would not
        // mix up dependencies of the same type.
        return ConnectionViewModel(
            stateRepository = stateRepository,
            prefsRepository = prefsRepository,
            uiRepository = uiRepository,
            pinRepository = pinRepository,
            userInterfaceDao = userInterfaceDao,
            statisticsMeasurementKeyRepository = statisticsMeasurementKeyRepository,
        )
    }

    /**
     * Takes no dependencies and returns the implementation behind the LeakDetectionRepository
     * type.
     */
    fun provideBackgroundTasks(): LeakDetectionRepository {
        return LeakDetectionRepositoryImpl()
    }
}
