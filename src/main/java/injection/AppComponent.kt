/*
 * Builds and holds the program's object graph: lazy properties create each shared service once, on
 * first use, from AppModule's and DatabaseModule's provide functions or from constructors, so the
 * first injection or view model that needs a service also pulls in that service's whole chain of
 * dependencies. The inject methods copy those shared instances into the Application, activities,
 * services, receivers and a sheet. Several activities get their PIN view model through lock. View
 * models without an id come from one map from class to builder lambda, which Hilt reads through
 * getViewModelKeys and through a ViewModelBuilder made for each ViewModelStore entry. Screens that
 * take an id get factory objects through the overridden component properties instead.
 */
package injection

import em.ConnectionTypeActivityInjector
import cm.InterfaceType
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import app.ui.banner.BannerFragment
import app.ui.banner.FragmentInjector
import qrscan.QrScanViewModel
import com.velretec.mygrenton.view.settings.connectiontype.ConnectionTypeActivity
import app.settings4.ConnectionViewModel
import app.settings4.PinSetupViewModel
import app.settings4.RequirePinViewModel
import im.LicenseActivityInjector
import xl.LearnMoreActivityInjector
import com.velretec.mygrenton.view.learnmore.LearnMoreActivity
import connection.LoadDataActivityInjector
import connection.CloudLoadDataActivityInjector
import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity
import manualentry.EnterManuallyComponent
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.loaddata.LoadDataActivity
import om.OmSessionManager
import addinterface.NavigationViewModel
import app.viewmodel.ConnectionViewModel as LoadConnectionViewModel
import account.AccountViewModel as AccountScreenViewModel
import app.logout.LogoutViewModel
import com.velretec.mygrenton.view.settings.license.LicenseActivity
import app.settings3.SettingsMainViewModel
import app.settings4.AccountViewModel
import app.login.SettingsViewModel as LoginSettingsViewModel
import app.settings4.SettingsViewModel as SecretSettingsViewModel
import viewmodel.ReorderInterfaceViewModel
import viewmodels.SettingsViewModel as SettingsListViewModel
import viewmodels.FirstRunViewModel
import viewmodel.ThemeModeViewModel
import com.velretec.mygrenton.view.demo.DemoLauncherViewModel
import com.velretec.mygrenton.view.settings.changeicon.ChangeIconViewModel
import app.login.ui.CluLocalViewModel
import app.login.ui.LoginViewModel
import app.connection2.CluDiscovery
import api.client.DiscoveryClientFactory
import app.dalnora.AuthProviderFactory
import android.app.Application
import android.content.Context
import android.net.nsd.NsdManager
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.colorpicker.ColorPickerViewModel
import app.colorpicker.InterfaceColorPickerViewModel
import app.customization.header.AddHeaderViewModel
import app.customization.header.EditHeaderViewModel
import app.dalnora.WidgetMapper
import app.widget2.WidgetMapper as TileMapper
import app.action.RpcInvoker
import app.action.UiActionHandler
import app.action.WidgetActionController
import app.core.BitmapEditor
import app.sylero.BririBexViewModel
import app.sylero.InterfaceViewModel
import app.widget3.BistableDetailsSheet
import app.itemlist.DeviceStateAdapter
import app.sylero.FavouritesViewModel
import app.sylero.MainViewModel
import app.ui2.DispatcherProvider
import imagecache.ImageCache
import app.editor.nav.PagesViewModel
import app.interfaces.BririBexViewModel as InterfaceListViewModel
import app.search.StatisticsObjectSelectionViewModel
import app.sylero.EventScheduleViewModel
import com.velretec.mygrenton.view.briribex.page.eventschedule.EventScheduleActivity
import com.velretec.mygrenton.view.briribex.page.eventschedule.EventScheduleBaseActivity
import com.velretec.mygrenton.view.briribex.page.statistics.objectselection.StatisticsObjectSelectionActivity
import com.velretec.mygrenton.view.briribex.page.statistics.objectselection.StatisticsObjectSelectionBaseFragment
import eventschedule.EventIdSetter
import eventschedule.EventScheduleDataSetter
import eventschedule.EventScheduleLoader
import eventschedule.EventToggleSetter
import app.viewmodel.PinCheckViewModel
import app.viewmodel.ComponentCommandViewModel
import com.velretec.mygrenton.view.briribex.page.multi_sensor.MultiSensorActivity
import ui.adapter.MultiSensorComponent
import app.viewmodel.PinViewModel as CameraPinViewModel
import cameras.CameraComponent
import com.velretec.mygrenton.view.briribex.page.camera.CameraActivity
import app.briribex.ACControllerActivityInjector
import app.briribex.ACControllerFragmentInjector
import app.briribex.ACControllerPageInjector
import app.briribex.ChartViewModel
import app.sylero.AcDataViewModel
import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerActivity
import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerFragmentMember
import com.velretec.mygrenton.view.briribex.page.ac_controller.AcControllerFragment
import dagger.hilt.android.flags.FragmentGetContextFix
import remotecontrol.RemoteControlLoader
import remotecontrol.RemoteControlOptionSender
import androidx.lifecycle.ViewModelProvider
import app.interfaces2.InterfaceLockActivity
import app.schedule2.ClusterScheduleUpdater
import app.schedule2.ScheduleLoader
import app.schedule3.ScheduleEditInjector
import app.sylero.ScheduleViewModel
import com.velretec.mygrenton.view.briribex.page.schedule.EditScheduleActivity
import app.statistics.ChartBuilder
import app.statistics.ChartScale
import app.statistics.StatisticsInteractor
import app.statistics.StatisticsLabels
import app.statistics.StatisticsValueFormatter
import app.statistics2.ChartDataProvider
import app.util.StatisticsChartBuilder
import app.util.StatisticsViewModel
import app.sylero.ThermostatControlViewModel
import app.thermostat.ScheduleDataMapper
import app.thermostat.ThermostatScheduleReader
import app.thermostat.ThermostatScheduleWriter
import app.thermostat.ThermostatSheetLoader
import app.sylero.ThermostatScheduleViewModel
import app.schedule5.ScheduleEditViewModel
import com.velretec.mygrenton.view.briribex.page.thermostatsheetV2.EditThermostatActivity
import pl.EditThermostatActivityInjector
import ui.state.InterfaceStateViewModel
import app.editpage.PageDetailsViewModel
import app.editwidget.EditWidgetViewModel
import app.home.CustomizeHomeViewModel
import app.interfacesettings.InterfaceSettingsViewModel
import app.pin.PinState
import app.scene.SceneBackgrounds
import app.scene2.EditSceneViewModel
import app.settings.lock.LockSettingsViewModel
import app.solvotor.SolvoTorViewModel
import app.tortavan.WidgetsToLockViewModel
import app.ui.remove.RemoveInterfaceViewModel
import customize.CustomizePageViewModel
import editinterface.EditInterfaceViewModel
import iconpicker.IconPickerViewModelImpl
import iconpicker.InterfaceIconPickerViewModel
import iconpicker.WidgetIconPickerViewModel
import pageedit.AddPageViewModel
import scene.background.picker.SceneBackgroundPickerViewModel
import ui2.ColorRepository
import widget.theme.WidgetCustomizationController
import widgetpicker.ScenePickerViewModel
import widgetpicker.WidgetPickerViewModel2
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsRepository
import app.auth.CredentialsRepository
import com.auth0.android.Auth0
import app.clu.CluSessionManager
import app.clu.SnapshotSaver
import app.connection2.AuthSender
import app.connection2.MoshiProvider
import app.connection2.PingSender
import app.connection2.SocketStateHandler
import app.core.CluConnectionObserver
import app.customization2.CustomizationViewModel
import app.customization.CustomizationViewModel as CustomizationOverlayViewModel
import app.dalnora.DalnoRaManager
import app.dalnora.OreganoDalnoRa
import app.dalnora.PageState
import app.dalnora.PrivacySettingsManager
import app.dalnora.SessionState
import app.demo.DemoLoadViewModel
import app.icons.AssetReader
import app.icons.IconFontMap
import app.inject.AppModule
import app.inject.DatabaseModule
import app.leakdetection.LeakDetectionRepository
import app.melvivio.UiSaver
import app.melvivio.WidgetRecordWriter
import app.nsd.JmdnsRepository
import app.nsd.NsdDiscoverer
import app.nsd.ServiceResolver
import app.pin.PinViewModel
import app.resources.ResourcesRepository
import app.resources.UnicodeIconManager
import app.scenes.DeleteSceneUseCase
import app.scenes.GetAllScenesComponentsIds
import app.scenes.ResetInterfaceUseCase
import app.socket.AuthRequestFactory
import app.socket.WebSocketClient
import app.statistics.CluSyncManager
import app.statistics.PeriodDateCalculator
import app.statistics.SelectedObjectStore
import app.viewmodel.AccountStateViewModel
import app.viewmodel.ThemeViewModel
import app.widget.sync.WidgetSync
import api.client.CloudInterfaceApiProvider
import call.push.IntercomPushSync
import app.intercom.IntercomViewModel
import app.intercom.settings.SipSettingsViewModel
import intercom.CallTitleProvider
import intercom.settings.IntercomSettingsViewModel
import com.velretec.mygrenton.model.intercom.IncomingCallBroadcastReceiver
import com.velretec.mygrenton.model.intercom.call.receiver.NotificationActionReceiver
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallPreparationService
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallPreparationServiceBase
import com.velretec.mygrenton.model.intercom.call.service.IntercomCallRunningService
import com.velretec.mygrenton.model.intercom.call.service.ServiceBase
import com.velretec.mygrenton.model.notification.push.PushService
import com.velretec.mygrenton.model.notification.push.PushServiceInjector
import com.velretec.mygrenton.view.settings.intercom.sip.IntercomSipSettingsActivity
import hm.IntercomSipSettingsActivityInjector
import receiver.BaseBroadcastReceiver
import receivers.ActionReceiverBase
import com.velretec.mygrenton.MyVelretecApplication
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import com.velretec.mygrenton.oregano.screen.briribex.BririBexBaseActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupBaseActivity
import com.velretec.mygrenton.view.splashscreen.BaseSplashActivity
import com.velretec.mygrenton.view.splashscreen.SplashScreenActivity
import converters.ProtocolConverters
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent
import intercom.SipIntercom
import com.velretec.mygrenton.view.call.IncomingCallActivity
import javax.inject.Provider
import network.OkHttpFactory
import pinstate.PinStateHolder
import push.PushMessageHandler
import push.SnsPushManager
import statistics.StatisticsProvider
import ui2.ThemeController
import com.velretec.mygrenton.R
import app.intercom.IntercomViewModel2
import callalerts.MissedCallComponent
import com.velretec.mygrenton.view.briribex.missedcall.MissedCallDialogActivity
import com.velretec.mygrenton.view.briribex.missedcall.MissedCallViewModel
import app.settings4.BiometryViewModel

/**
 * The application component, written by hand where Hilt would generate one. It creates what the
 * program needs through AppModule's and DatabaseModule's provide functions and the constructors,
 * keeps the app-wide singletons, injects the Application and the activities, and builds each view
 * model with its dependencies (Hilt's view-model factory asks it through the entry points below).
 */
class AppComponent(private val application: Application) :
    GeneratedComponent,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    BaseSplashActivity.Injector,
    SetupBaseActivity.Injector,
    BririBexBaseActivity.Injector,
    ScheduleEditInjector,
    EditThermostatActivityInjector,
    EventScheduleBaseActivity.Injector,
    StatisticsObjectSelectionBaseFragment.Injector,
    CameraComponent,
    MultiSensorComponent,
    ACControllerActivityInjector,
    LicenseActivityInjector,
    LearnMoreActivityInjector,
    LoadDataActivityInjector,
    CloudLoadDataActivityInjector,
    EnterManuallyComponent,
    ConnectionTypeActivityInjector,
    InterfaceType,
    FragmentInjector,
    ACControllerFragmentInjector,
    ACControllerPageInjector,
    BistableDetailsSheet.Injector,
    IncomingCallActivity.Injector,
    PushServiceInjector,
    IntercomCallPreparationServiceBase.Injector,
    ServiceBase.Injector,
    ActionReceiverBase.Injector,
    BaseBroadcastReceiver.Injector,
    IntercomSipSettingsActivityInjector,
    MissedCallComponent,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    SetupActivity.SetupComponents,
    BririBexActivity.BririBexComponents {

    /**
     * These modules are plain instances, and each call to one of their provide functions runs that
     * function again. A value is therefore made once per component only when it is held in one of
     * the lazy properties below. A provide call written inside a lambda or a factory runs again on
     * every build.
     */
    private val appModule = AppModule()
    /**
     * Every DAO in this class, including the one from AppModule's provideCluDao, is built over the
     * single appDatabase held below.
     */
    private val databaseModule = DatabaseModule()

    // App-wide singletons
    private val context: Context by lazy { appModule.provideContext(application) }
    /**
     * Each lazy uses Kotlin's default synchronized mode: the value is made once even if two
     * threads ask at the same time, and later reads return that same instance. Nothing is built
     * before its first access, so a lazy may name a property declared further down, as uiSaver
     * does with selectedObjectStore and cluSessionManager does with socketStateHandler.
     */
    private val moshi by lazy { appModule.provideMoshi() }
    /**
     * The same cipher instance is handed to preferenceStore and to cluClient.
     */
    private val aesCipher by lazy { appModule.provideAesEncryptor() }
    /**
     * This is built from context and aesCipher, so the first read of preferenceStore also creates
     * the cipher.
     */
    private val preferenceStore by lazy { appModule.provideSharedPrefsRepository(context, aesCipher) }
    /**
     * The first access to any DAO-backed service, such as pinRepository or cluSyncManager, opens
     * the database here through provideAppDatabase.
     */
    private val appDatabase by lazy { databaseModule.provideAppDatabase(context) }
    /**
     * Worked trace of a first read: the arguments are evaluated left to right. appDatabase is
     * built first, which needs context. Then preferenceStore is built, which first creates
     * aesCipher. Only after that does provideUiRepository run.
     */
    private val objectRepository by lazy { appModule.provideUiRepository(appDatabase, preferenceStore) }
    /**
     * One ProtocolConverters instance is shared by uiSaver and by the WidgetRecordWriter built
     * inside it.
     */
    private val converters by lazy { ProtocolConverters() }
    /**
     * One navigator object reaches SetupActivity, BririBexActivity, the setup factories and the
     * map's view models, so each of them holds the same instance.
     */
    private val mainNavigator by lazy { appModule.provideDiFactory() }
    /**
     * This navigator is given to BririBexActivity, PagesViewModel, InterfaceListViewModel and
     * every editor factory below. No setup factory receives it.
     */
    private val bottomSheetNavigator by lazy { appModule.provideDiHelper() }
    /**
     * provideFirebaseAnalytics is called only inside this lazy, so the analytics backend is
     * obtained once per component.
     */
    private val analytics: AnalyticsRepository by lazy {
        appModule.provideAnalyticsTracker(appModule.provideFirebaseAnalytics())
    }
    /**
     * This single time source is shared by cluClient, cluConnectionManager, the statistics period
     * math, the statistics labels and the schedule command sender.
     */
    private val calendarUtils by lazy { appModule.provideTimeProvider(context) }
    /**
     * This repository is built over the application context, so the strings it reads follow that
     * context's configuration.
     */
    private val resourcesRepository by lazy { ResourcesRepository(context) }
    /**
     * The icon font map is built once, with AssetReader over context and the shared moshi. Every
     * screen and view model here that resolves icons gets this single manager.
     */
    private val unicodeIconManager by lazy { UnicodeIconManager(IconFontMap(AssetReader(context), moshi)) }
    /**
     * provideConnectivityManager is called only here. The resulting monitor is the same object for
     * the Application, PushService, cluSessionManager, tileMapper and several view models.
     */
    private val networkMonitor by lazy {
        appModule.provideNetworkMonitor(appModule.provideConnectivityManager(context))
    }
    /**
     * This pairs the flag store over the database's flag DAO with the remote store over Remote
     * Config, so building it also obtains the Remote Config instance. inject(app) reads this
     * property, so the pair exists once the application has been injected.
     */
    private val featureFlagSynchronizer by lazy {
        appModule.provideFeatureFlagsRepository(
            appModule.provideFeatureFlagsLocalRepository(databaseModule.provideFeatureFlagsDao(appDatabase)),
            appModule.provideFeatureFlagsRemoteRepository(appModule.provideFirebaseRemoteConfig()),
        )
    }
    /**
     * The PIN DAO and the hasher are bound here once. Every PIN view model, every lock-related
     * factory and the tile action controller share this repository.
     */
    private val pinRepository by lazy {
        appModule.providePinRepository(databaseModule.providePinDao(appDatabase), appModule.provideHasher())
    }
    /**
     * pinStateHolder goes only to PinViewModel. pinState, declared below, goes to
     * WidgetsToLockViewModel and MainViewModel. The two are separate objects.
     */
    private val pinStateHolder by lazy { PinStateHolder() }
    /**
     * This is the value returned by provideThemeRepository over preferenceStore. The same object
     * becomes the Application's serviceConfig, the preparation service's sipRepository, and the
     * store of the intercom settings and SIP settings view models.
     */
    private val credentialStore by lazy { appModule.provideThemeRepository(preferenceStore) }
    /**
     * This is the shared account store. Auth0(context) reads both the client id and the domain
     * from string resources. authProviderFactory falls back to this instance whenever signInDomain
     * is null.
     */
    private val credentialsRepository by lazy {
        CredentialsRepository(appModule.provideSharedPreferencesStorage(context), Auth0(context))
    }

    /**
     * The web login's and logout's builders. With [signInDomain] set (read as each screen is built, after the
     * application has started), they go to that domain, with an Auth0 on it over the account's storage.
     */
    private fun authProviderFactory() = AuthProviderFactory(
        signInDomain?.let {
            // This keeps the resource client id but takes the domain from signInDomain. While the
            // domain is set, every call builds a fresh repository and Auth0. The first argument of
            // LoginSettingsViewModel and LogoutViewModel is still the shared
            // credentialsRepository.
            CredentialsRepository(appModule.provideSharedPreferencesStorage(context), Auth0(context.getString(R.string.com_auth0_client_id), it))
        } ?: credentialsRepository,
    )

    /**
     * The result of provideBackgroundTasks is read only by privacySettingsManager.
     */
    private val leakDetection: LeakDetectionRepository by lazy { appModule.provideBackgroundTasks() }
    /**
     * One instance is shared by the Application, PushService, pushMessageHandler,
     * intercomPushSync, the import and reset use cases, and several settings view models.
     */
    private val snsPushManager by lazy { SnsPushManager(context, objectRepository) }
    /**
     * This is built from context, objectRepository, preferenceStore, aesCipher and calendarUtils.
     * The schedule, event, thermostat and AC senders and UiActionHandler all take this one
     * instance.
     */
    private val cluClient by lazy {
        appModule.provideCommsRepository(context, objectRepository, preferenceStore, aesCipher, calendarUtils)
    }
    /**
     * The DAO comes from AppModule rather than DatabaseModule, but it still takes the same
     * appDatabase.
     */
    private val cluDao by lazy { appModule.provideCluDao(appDatabase) }
    /**
     * The interface DAO is shared by cluSyncManager and the WidgetRecordWriter inside uiSaver.
     */
    private val interfaceDao by lazy { databaseModule.provideUserInterfaceDao(appDatabase) }
    /**
     * This combines cluClient, objectRepository, cluDao and calendarUtils. The schedule, event,
     * chart and AC loaders share it, and so does MultiSensorActivity's stateRepository.
     */
    private val cluConnectionManager by lazy {
        appModule.provideStateRepository(cluClient, objectRepository, cluDao, calendarUtils)
    }
    /**
     * This joins cluClient with both the CLU and interface DAOs. statisticsProvider,
     * connectionViewModel and InterfaceSettingsViewModel all receive this same instance.
     */
    private val cluSyncManager by lazy { CluSyncManager(cluClient, cluDao, interfaceDao, preferenceStore) }
    /**
     * This is the value returned by provideAppStateManager, held for the component's lifetime. It
     * is a different object from the ConnectionViewModel class that the view-model map builds per
     * screen.
     */
    private val connectionViewModel by lazy {
        appModule.provideAppStateManager(
            cluConnectionManager, preferenceStore, objectRepository, pinRepository, interfaceDao, cluSyncManager,
        )
    }
    /**
     * One calculator is shared by statisticsProvider, statisticsInteractor, ChartDataProvider,
     * ChartBuilder and StatisticsViewModel, so all of them compute periods with the same
     * calendarUtils.
     */
    private val periodDateCalculator by lazy { PeriodDateCalculator(calendarUtils) }
    /**
     * Building this creates cluSyncManager, and through it cluClient and both DAOs, if they do not
     * exist yet.
     */
    private val statisticsProvider by lazy {
        StatisticsProvider(calendarUtils, periodDateCalculator, cluSyncManager)
    }
    /**
     * This is built over preferenceStore, leakDetection and statisticsProvider. Both the
     * Application and the snapshot chain inside cluSessionManager take it, so whichever of them is
     * first also builds the statistics provider.
     */
    private val privacySettingsManager by lazy {
        PrivacySettingsManager(preferenceStore, leakDetection, statisticsProvider)
    }
    /**
     * provideCallPushApi is called only here, so the push API object is made together with this
     * service, once.
     */
    private val callPushService by lazy { appModule.provideCallPushService(appModule.provideCallPushApi()) }
    /**
     * One SIP instance acts as the call and auth repository of the preparation service and as the
     * call repository of every other service, receiver and call screen. All of them therefore work
     * with the same object.
     */
    private val sipIntercom by lazy { SipIntercom(context, appModule.provideAudioManager(context)) }
    /**
     * This combines callPushService, credentialStore, sipIntercom and snsPushManager. The import,
     * reset, removal and SIP settings paths all receive this one instance.
     */
    private val intercomPushSync by lazy {
        IntercomPushSync(callPushService, credentialStore, sipIntercom, snsPushManager)
    }
    /**
     * The notification manager is requested once and passed both to the notifier and to the
     * channel setup, so both use the same manager.
     */
    private val notificationController by lazy {
        val manager = appModule.provideNotificationManager(context)
        appModule.provideNotifier(
            manager, appModule.provideNotificationFactory(context), appModule.provideNotificationChannels(context, manager),
        )
    }
    /**
     * The vibration repository comes from a provide call made inside this lazy. tileMapper makes
     * its own separate call to provideVibrationRepository rather than reading this property.
     */
    private val ringtoneController by lazy {
        appModule.provideVibrationPlayer(
            appModule.provideVibrationRepository(appModule.provideVibrator(context)), appModule.provideAudioManager(context),
        )
    }
    /**
     * The result of provideAppInfo is kept here for PushService and SipSettingsViewModel.
     * QrScanViewModel calls provideAppInfo again on each build instead.
     */
    private val permissionChecker by lazy { appModule.provideAppInfo(context) }
    /**
     * The handler reads with the shared moshi and posts through notificationController, so
     * building it also creates the notifier and its channels.
     */
    private val pushMessageHandler by lazy { PushMessageHandler(notificationController, objectRepository, moshi, snsPushManager) }
    /**
     * The result of provideUpdateChecker is held once. Scene deletion, import, reset and the
     * load-connection view model all take this object.
     */
    private val ellaVio by lazy { appModule.provideUpdateChecker(context) }
    /**
     * Writes go through one WidgetRecordWriter built here over converters and interfaceDao.
     * PageState is passed as the same object that MainViewModel, PagesViewModel and
     * InterfaceListViewModel receive.
     */
    private val uiSaver by lazy {
        UiSaver(
            appDatabase, preferenceStore, converters,
            selectedObjectStore,
            WidgetRecordWriter(converters, interfaceDao), calendarUtils, resourcesRepository, PageState,
        )
    }
    /**
     * provideFileStorage is called again here, apart from sceneShortcutManager. The scene id
     * lookup is built over the same objectRepository.
     */
    private val deleteSceneUseCase by lazy {
        DeleteSceneUseCase(
            objectRepository, ellaVio, appModule.provideFileStorage(context), GetAllScenesComponentsIds(objectRepository),
        )
    }
    /**
     * The same instance becomes CloudLoadDataActivity's interfaceImporter and is also part of
     * cluSessionManager's SnapshotSaver, resetInterfaceUseCase and LoadConnectionViewModel.
     */
    private val dalnoRaManager by lazy {
        DalnoRaManager(ellaVio, objectRepository, uiSaver, deleteSceneUseCase, snsPushManager, intercomPushSync)
    }
    /**
     * This depends on dalnoRaManager, so building it first also builds uiSaver, deleteSceneUseCase
     * and intercomPushSync if they do not exist yet.
     */
    private val resetInterfaceUseCase by lazy {
        ResetInterfaceUseCase(ellaVio, uiSaver, objectRepository, snsPushManager, dalnoRaManager, intercomPushSync)
    }
    /**
     * Service resolution gets two discoverers: Android's NsdManager, cast from the NSD_SERVICE
     * system service, and JmDNS over the Wi-Fi manager. This factory feeds both webSocketClient
     * and the discovery client that CluLocalViewModel builds.
     */
    private val okHttpFactory by lazy {
        OkHttpFactory(
            ServiceResolver(
                NsdDiscoverer(context.getSystemService(Context.NSD_SERVICE) as NsdManager),
                JmdnsRepository(appModule.provideWifiManager(context)),
            )
        )
    }
    /**
     * One provider around the shared moshi is used by webSocketClient, cluSessionManager and
     * socketStateHandler.
     */
    private val moshiProvider by lazy { MoshiProvider(moshi) }
    /**
     * All socket traffic in this component goes through this single client. AuthSender,
     * PingSender, cluSessionManager and RpcInvoker reach it directly or through cluSessionManager.
     */
    private val webSocketClient by lazy { WebSocketClient(moshiProvider, okHttpFactory) }
    /**
     * AuthSender, PingSender and cluSessionManager share this one factory, so all of their
     * requests come from the same object.
     */
    private val authRequestFactory by lazy { AuthRequestFactory() }
    /**
     * Worked trace of a first read: webSocketClient is built first, with okHttpFactory and both
     * discoverers. Next comes the snapshot chain: OreganoDalnoRa with privacySettingsManager and
     * statisticsProvider, then dalnoRaManager with its dependencies. Finally preferenceStore,
     * connectionViewModel, networkMonitor, objectRepository and socketStateHandler are built.
     * Arguments run in the order written.
     */
    private val cluSessionManager by lazy {
        CluSessionManager(
            webSocketClient,
            AuthSender(webSocketClient, authRequestFactory),
            SnapshotSaver(
                OreganoDalnoRa(
                    CloudInterfaceApiProvider(moshi, appModule.provideHttpLoggingInterceptor()),
                    privacySettingsManager,
                    credentialsRepository,
                ),
                dalnoRaManager,
                credentialsRepository,
            ),
            PingSender(webSocketClient, authRequestFactory),
            moshiProvider,
            preferenceStore,
            connectionViewModel,
            networkMonitor,
            authRequestFactory,
            objectRepository,
            socketStateHandler,
        )
    }
    /**
     * This observer is the Application's lifecycleListener. inject(app) reads it, so injecting the
     * application builds cluSessionManager and the whole chain above.
     */
    private val cluConnectionObserver by lazy {
        CluConnectionObserver(pinRepository, objectRepository, cluSessionManager, preferenceStore)
    }
    /**
     * provideUiModeManager is called only here. The single controller is shared by ThemeViewModel,
     * MainViewModel and RemoveInterfaceViewModel.
     */
    private val themeController by lazy {
        ThemeController(preferenceStore, objectRepository, appModule.provideUiModeManager(context))
    }
    /**
     * This uses the log DAO, SessionState and objectRepository. The main, pages, interface list,
     * favourites, customization and editor view models all receive this same instance.
     */
    private val widgetSync by lazy { WidgetSync(databaseModule.provideLogDao(appDatabase), SessionState, objectRepository) }

    /**
     * This is app.dalnora's WidgetMapper, not tileMapper. The editors, WidgetsToLockViewModel and
     * widgetCustomizationController get this one. Tile lists and BistableDetailsSheet get
     * tileMapper.
     */
    private val widgetMapper by lazy { WidgetMapper() }
    /**
     * The editors that change a widget's look (EditWidget, EditScene, EditHeader) share this
     * controller over the same widgetMapper.
     */
    private val widgetCustomizationController by lazy {
        WidgetCustomizationController(objectRepository, SessionState, widgetMapper)
    }
    /**
     * The result of provideRandomSource is shared by tileMapper, EditSceneViewModel and
     * SceneBackgroundPickerViewModel, so all of them draw backgrounds from one source.
     */
    private val sceneBackgrounds by lazy { appModule.provideRandomSource() }
    /**
     * Both color pickers receive this one repository.
     */
    private val colorRepository by lazy { ColorRepository() }
    private val pinState by lazy { PinState() }
    /**
     * This is the default SharedPreferences file, kept apart from preferenceStore. Of everything
     * built here, only LockSettingsViewModel reads it.
     */
    private val settingsPrefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }
    /**
     * provideBiometricManager is called only here. LockSettingsViewModel and BiometryViewModel
     * share the resulting authenticator.
     */
    private val biometricAuthenticator by lazy {
        appModule.provideBiometricAuthenticator(context, appModule.provideBiometricManager(context))
    }
    /**
     * This is the value returned by provideFileStorage, kept once for WidgetsToLockViewModel and
     * widgetActionController.
     */
    private val sceneShortcutManager by lazy { appModule.provideFileStorage(context) }
    /**
     * This handler is built over moshiProvider and is shared by cluSessionManager,
     * BririBexViewModel and FavouritesViewModel.
     */
    private val socketStateHandler by lazy { SocketStateHandler(moshiProvider) }
    /**
     * RpcInvoker wraps cluSessionManager, and UiActionHandler wraps objectRepository and
     * cluClient. Building this controller therefore also builds the whole CLU session chain.
     */
    private val widgetActionController by lazy {
        WidgetActionController(
            UiActionHandler(objectRepository, cluClient), RpcInvoker(cluSessionManager), objectRepository, widgetSync,
            sceneShortcutManager, pinRepository, BitmapEditor(context), resourcesRepository, context,
        )
    }
    /**
     * One cache is shared by tileMapper and CameraActivity.
     */
    private val imageCache by lazy { ImageCache(context) }
    /**
     * tileMapper reads widgetActionController, so the first tile list or BistableDetailsSheet also
     * builds the CLU session chain.
     */
    private val tileMapper by lazy {
        TileMapper(
            widgetActionController, imageCache, analytics,
            appModule.provideVibrationRepository(appModule.provideVibrator(context)), credentialStore, sipIntercom,
            networkMonitor, unicodeIconManager, sceneBackgrounds, context,
        )
    }
    /**
     * ChartDataProvider is built once, inside this lazy. StatisticsViewModel and
     * StatisticsObjectSelectionViewModel share this interactor and the selectedObjectStore inside
     * it.
     */
    private val statisticsInteractor by lazy {
        StatisticsInteractor(
            selectedObjectStore, calendarUtils, periodDateCalculator, preferenceStore, statisticsProvider,
            ChartDataProvider(calendarUtils, periodDateCalculator, context), objectRepository,
        )
    }
    /**
     * One mapper is shared by ThermostatControlViewModel, every ThermostatScheduleReader built
     * below, and ScheduleLoader.
     */
    private val scheduleDataMapper by lazy { ScheduleDataMapper() }
    /**
     * This is built over preferenceStore and the config DAO. uiSaver, statisticsInteractor,
     * InterfaceSettingsViewModel and both statistics view models share it.
     */
    private val selectedObjectStore by lazy {
        SelectedObjectStore(preferenceStore, databaseModule.provideConfigDao(appDatabase))
    }

    // The setup screens' factories (SetupActivity.SetupComponents)
    override val widgetComponent = LockSettingsViewModel.LockSettingsFactory { cluId ->
        LockSettingsViewModel(
            pinRepository, objectRepository, analytics, settingsPrefs, biometricAuthenticator, connectionViewModel,
            resourcesRepository, mainNavigator, cluId,
        )
    }
    /**
     * Each factory here makes a new view model on every call and passes the id it receives as the
     * last constructor argument. None of them keeps or reuses what it made. WidgetsToLockViewModel
     * is the only setup screen built without a navigator.
     */
    override val themeComponent = WidgetsToLockViewModel.ViewModelFactory { groupId ->
        WidgetsToLockViewModel(analytics, sceneShortcutManager, pinState, objectRepository, widgetMapper, groupId)
    }
    /**
     * This takes both cluSyncManager and cluSessionManager, so the first interface-settings screen
     * builds the session chain if it does not exist yet.
     */
    override val styleComponent = object : InterfaceSettingsViewModel.Factory {
        override fun create(interfaceId: Long) = InterfaceSettingsViewModel(
            mainNavigator, objectRepository, selectedObjectStore, cluSyncManager, cluSessionManager,
            connectionViewModel, preferenceStore, snsPushManager, interfaceId,
        )
    }
    /**
     * This holds the same deleteSceneUseCase, uiSaver, intercomPushSync and snsPushManager that
     * the reset and import paths use.
     */
    override val previewComponent = RemoveInterfaceViewModel.Factory { interfaceId ->
        RemoveInterfaceViewModel(
            objectRepository, preferenceStore, mainNavigator, themeController, deleteSceneUseCase, pinRepository,
            intercomPushSync, snsPushManager, uiSaver, interfaceId,
        )
    }

    // The editor screens' factories (BririBexActivity.BririBexComponents); the editors navigate on
    // the bottom-sheet navigator, which the editor host listens to.
    override val interfaceComponent = object : AddHeaderViewModel.AssistedFactory {
        // SessionState is the same object in every editor factory, so editors opened one after
        // another work on one shared value.
        override fun create(interfaceId: Long) =
            AddHeaderViewModel(objectRepository, SessionState, bottomSheetNavigator, interfaceId)
    }
    /**
     * The id passed in is the item's, and it is given as the last constructor argument.
     */
    override val uiComponent = object : CustomizeHomeViewModel.Factory {
        override fun create(itemId: Long) = CustomizeHomeViewModel(
            objectRepository, widgetSync, unicodeIconManager, widgetMapper, resourcesRepository, SessionState,
            bottomSheetNavigator, itemId,
        )
    }
    /**
     * Both color pickers take colorRepository and SessionState. This one is keyed by a page id,
     * the next one by a selected color id.
     */
    override val outputComponent = object : InterfaceColorPickerViewModel.AssistedFactory {
        override fun create(pageId: Long) =
            InterfaceColorPickerViewModel(colorRepository, SessionState, bottomSheetNavigator, pageId)
    }
    override val lightComponent = object : ColorPickerViewModel.AssistedFactory {
        override fun create(selectedColorId: Long) =
            ColorPickerViewModel(colorRepository, SessionState, bottomSheetNavigator, selectedColorId)
    }
    /**
     * The id this factory receives is the owner's, and it goes last, after bottomSheetNavigator.
     */
    override val remoteComponent = object : WidgetPickerViewModel2.AssistedFactory {
        override fun create(ownerId: Long) = WidgetPickerViewModel2(
            objectRepository, unicodeIconManager, widgetMapper, resourcesRepository, SessionState, widgetSync,
            bottomSheetNavigator, ownerId,
        )
    }
    /**
     * This editor gets both mappers' worth of help: widgetMapper and
     * widgetCustomizationController, which is itself built over widgetMapper.
     */
    override val sceneComponent = object : EditWidgetViewModel.ViewModelFactory {
        override fun create(widgetId: Long) = EditWidgetViewModel(
            objectRepository, unicodeIconManager, widgetMapper, widgetCustomizationController, resourcesRepository,
            widgetSync, bottomSheetNavigator, widgetId,
        )
    }
    override val timerComponent = object : SolvoTorViewModel.Factory {
        override fun create(pageId: Long) =
            SolvoTorViewModel(objectRepository, unicodeIconManager, SessionState, bottomSheetNavigator, pageId)
    }
    /**
     * This factory's method is createViewModel rather than create, because each factory object
     * implements whatever name its own interface declares.
     */
    override val setupComponent = object : EditSceneViewModel.AssistedFactory {
        override fun createViewModel(id: Long) = EditSceneViewModel(
            objectRepository, widgetMapper, widgetCustomizationController, resourcesRepository, widgetSync,
            sceneBackgrounds, bottomSheetNavigator, id,
        )
    }
    /**
     * The add-page editor and the page-details editor, two factories below, take the same five
     * constructor arguments.
     */
    override val thermostatComponent = object : AddPageViewModel.Factory {
        override fun create(pageId: Long) =
            AddPageViewModel(objectRepository, unicodeIconManager, SessionState, bottomSheetNavigator, pageId)
    }
    /**
     * This picker and EditSceneViewModel share sceneBackgrounds.
     */
    override val calendarComponent = object : SceneBackgroundPickerViewModel.AssistedFactory {
        override fun create(sceneId: Long) =
            SceneBackgroundPickerViewModel(SessionState, sceneBackgrounds, bottomSheetNavigator, sceneId)
    }
    /**
     * This factory is written as a lambda, so its interface must have a single abstract method.
     */
    override val lockComponent = CustomizePageViewModel.AssistedFactory { pageId ->
        CustomizePageViewModel(
            objectRepository, unicodeIconManager, widgetMapper, resourcesRepository, SessionState,
            bottomSheetNavigator, pageId,
        )
    }
    /**
     * Like EditScene, this factory's method is createViewModel.
     */
    override val heatingComponent = object : EditHeaderViewModel.AssistedFactory {
        override fun createViewModel(widgetId: Long) = EditHeaderViewModel(
            objectRepository, SessionState, widgetMapper, widgetCustomizationController, bottomSheetNavigator, widgetId,
        )
    }
    override val securityComponent = object : PageDetailsViewModel.AssistedFactory {
        override fun create(pageId: Long) =
            PageDetailsViewModel(objectRepository, unicodeIconManager, SessionState, bottomSheetNavigator, pageId)
    }
    /**
     * The id is passed as screenId, last.
     */
    override val blindComponent = object : IconPickerViewModelImpl.AssistedFactory {
        override fun create(screenId: Long) =
            IconPickerViewModelImpl(objectRepository, unicodeIconManager, SessionState, bottomSheetNavigator, screenId)
    }
    /**
     * This is the only editor factory that passes resourcesRepository ahead of the navigator.
     */
    override val climateComponent = object : EditInterfaceViewModel.AssistedFactory {
        override fun create(interfaceId: Long) = EditInterfaceViewModel(
            objectRepository, unicodeIconManager, SessionState, resourcesRepository, bottomSheetNavigator, interfaceId,
        )
    }
    /**
     * The two arguments are passed in this order: the target widget id, then the slot index. This
     * lets one picker serve different icon slots of one widget.
     */
    override val dimmerComponent = object : WidgetIconPickerViewModel.WidgetAssistedFactory {
        override fun createWidgetIconPicker(targetWidgetId: Long, slotIndex: Int) = WidgetIconPickerViewModel(
            unicodeIconManager, SessionState, widgetMapper, bottomSheetNavigator, targetWidgetId, slotIndex,
        )
    }
    /**
     * The createdAt value received here is the picker's only key.
     */
    override val switchComponent = object : InterfaceIconPickerViewModel.InterfaceAssistedFactory {
        override fun createInterfaceIconPicker(createdAt: Long) =
            InterfaceIconPickerViewModel(unicodeIconManager, SessionState, bottomSheetNavigator, createdAt)
    }
    /**
     * This takes the widget id whose scene is being picked, and shares widgetSync with the other
     * editors.
     */
    override val sceneryComponent = object : ScenePickerViewModel.Factory {
        override fun create(widgetId: Long) = ScenePickerViewModel(
            objectRepository, widgetMapper, resourcesRepository, SessionState, widgetSync, bottomSheetNavigator, widgetId,
        )
    }

    /** Every view model this component builds, by class. */
    private val viewModels: Map<Class<*>, (SavedStateHandle) -> ViewModel> = mapOf(
        AccountStateViewModel::class.java to { _ ->
            AccountStateViewModel(preferenceStore, analytics, credentialsRepository)
        },
        ThemeViewModel::class.java to { _ ->
            ThemeViewModel(themeController, objectRepository, preferenceStore, resourcesRepository, SessionState)
        },
        PinViewModel::class.java to { _ ->
            PinViewModel(
                objectRepository, pinRepository, connectionViewModel, analytics, featureFlagSynchronizer,
                pinStateHolder, preferenceStore,
            )
        },
        CustomizationViewModel::class.java to { _ ->
            CustomizationViewModel(SessionState, objectRepository, widgetSync, mainNavigator)
        },
        CustomizationOverlayViewModel::class.java to { _ -> CustomizationOverlayViewModel(SessionState, mainNavigator) },
        DemoLoadViewModel::class.java to { _ -> DemoLoadViewModel(mainNavigator, resetInterfaceUseCase) },
        DemoLauncherViewModel::class.java to { _ -> DemoLauncherViewModel(objectRepository, resetInterfaceUseCase) },
        FirstRunViewModel::class.java to { _ -> FirstRunViewModel(objectRepository) },
        LoginSettingsViewModel::class.java to { _ ->
            LoginSettingsViewModel(mainNavigator, credentialsRepository, authProviderFactory(), preferenceStore)
        },
        SecretSettingsViewModel::class.java to { _ ->
            SecretSettingsViewModel(featureFlagSynchronizer, privacySettingsManager, resourcesRepository, credentialsRepository, preferenceStore)
        },
        NavigationViewModel::class.java to { _ -> NavigationViewModel(mainNavigator, networkMonitor) },
        CluLocalViewModel::class.java to { _ -> CluLocalViewModel(CluDiscovery(DiscoveryClientFactory(moshi, okHttpFactory)), resourcesRepository, cluSessionManager) },
        LoginViewModel::class.java to { _ -> LoginViewModel(resourcesRepository, cluSessionManager, preferenceStore) },
        AccountViewModel::class.java to { _ -> AccountViewModel(credentialsRepository, mainNavigator) },
        AccountScreenViewModel::class.java to { _ -> AccountScreenViewModel(credentialsRepository, resourcesRepository) },
        LogoutViewModel::class.java to { _ ->
            LogoutViewModel(credentialsRepository, authProviderFactory(), mainNavigator)
        },
        QrScanViewModel::class.java to { _ ->
            QrScanViewModel(appModule.provideAlarmScheduler(context), moshi, appModule.provideAppInfo(context))
        },
        SettingsMainViewModel::class.java to { _ ->
            SettingsMainViewModel(objectRepository, unicodeIconManager, mainNavigator, credentialsRepository, preferenceStore, resetInterfaceUseCase)
        },
        SettingsListViewModel::class.java to { _ -> SettingsListViewModel(objectRepository) },
        ReorderInterfaceViewModel::class.java to { _ -> ReorderInterfaceViewModel(objectRepository) },
        ChangeIconViewModel::class.java to { _ -> ChangeIconViewModel(objectRepository, unicodeIconManager) },
        ThemeModeViewModel::class.java to { _ -> ThemeModeViewModel(objectRepository, preferenceStore) },
        MainViewModel::class.java to { _ ->
            MainViewModel(
                preferenceStore, objectRepository, widgetSync, pinState, analytics, cluSessionManager, connectionViewModel,
                PageState, resourcesRepository, themeController, SessionState, mainNavigator, DispatcherProvider(),
            )
        },
        ThermostatControlViewModel::class.java to { _ ->
            ThermostatControlViewModel(
                objectRepository, widgetActionController, cluConnectionManager, scheduleDataMapper,
                ThermostatScheduleReader(objectRepository, cluConnectionManager, scheduleDataMapper), analytics,
            )
        },
        ThermostatScheduleViewModel::class.java to { _ ->
            ThermostatScheduleViewModel(
                ThermostatScheduleWriter(objectRepository, cluClient, widgetActionController),
                ThermostatSheetLoader(ThermostatScheduleReader(objectRepository, cluConnectionManager, scheduleDataMapper)),
                pinRepository, objectRepository, analytics,
            )
        },
        ScheduleEditViewModel::class.java to { _ -> ScheduleEditViewModel(analytics) },
        StatisticsViewModel::class.java to { _ ->
            val formatter = StatisticsValueFormatter()
            // formatter and labels are made fresh for each StatisticsViewModel and handed both to
            // it and to the StatisticsChartBuilder built alongside it. The view model and its
            // chart builder therefore share one formatter and one labels object, while
            // statisticsInteractor stays the component-wide one.
            val labels = StatisticsLabels(resourcesRepository, calendarUtils)
            // ChartBuilder and ChartScale are also new for each view model. calendarUtils and
            // periodDateCalculator remain the shared ones.
            StatisticsViewModel(
                statisticsInteractor, selectedObjectStore, formatter, labels, resourcesRepository, calendarUtils,
                networkMonitor, connectionViewModel, periodDateCalculator, analytics, cluSyncManager,
                StatisticsChartBuilder(labels, formatter, statisticsInteractor), ChartBuilder(calendarUtils, periodDateCalculator),
                ChartScale(calendarUtils), preferenceStore,
            )
        },
        ScheduleViewModel::class.java to { _ ->
            ScheduleViewModel(
                ScheduleLoader(objectRepository, appModule.provideCommandSender(cluClient, calendarUtils), scheduleDataMapper),
                ClusterScheduleUpdater(objectRepository, cluClient), pinRepository, objectRepository,
            )
        },
        ChartViewModel::class.java to { _ -> ChartViewModel(objectRepository, cluConnectionManager) },
        AcDataViewModel::class.java to { _ ->
            AcDataViewModel(
                RemoteControlLoader(objectRepository, cluConnectionManager),
                RemoteControlOptionSender(objectRepository, cluClient), pinRepository, objectRepository,
            )
        },
        CameraPinViewModel::class.java to { _ -> CameraPinViewModel(pinRepository, objectRepository) },
        PinCheckViewModel::class.java to { _ -> PinCheckViewModel(pinRepository, objectRepository) },
        ComponentCommandViewModel::class.java to { _ -> ComponentCommandViewModel(objectRepository, cluClient, pinRepository) },
        StatisticsObjectSelectionViewModel::class.java to { _ ->
            StatisticsObjectSelectionViewModel(
                analytics, statisticsInteractor, selectedObjectStore, resourcesRepository, preferenceStore,
            )
        },
        EventScheduleViewModel::class.java to { _ ->
            EventScheduleViewModel(
                EventScheduleLoader(objectRepository, cluConnectionManager), EventToggleSetter(objectRepository, cluClient),
                EventScheduleDataSetter(objectRepository, cluClient), EventIdSetter(objectRepository, cluClient),
                pinRepository, objectRepository,
            )
        },
        PagesViewModel::class.java to { _ ->
            PagesViewModel(
                preferenceStore, objectRepository, widgetSync, unicodeIconManager, resourcesRepository,
                bottomSheetNavigator, PageState, SessionState,
            )
        },
        InterfaceListViewModel::class.java to { _ ->
            InterfaceListViewModel(
                preferenceStore, objectRepository, widgetSync, unicodeIconManager, resourcesRepository, bottomSheetNavigator,
                PageState, pinRepository, calendarUtils, cluSessionManager, uiSaver,
            )
        },
        InterfaceStateViewModel::class.java to { _ -> InterfaceStateViewModel(connectionViewModel, objectRepository) },
        InterfaceViewModel::class.java to { _ -> InterfaceViewModel(objectRepository) },
        ConnectionViewModel::class.java to { _ -> ConnectionViewModel(objectRepository) },
        LoadConnectionViewModel::class.java to { _ ->
            LoadConnectionViewModel(OmSessionManager(preferenceStore), ellaVio, uiSaver, objectRepository, snsPushManager, dalnoRaManager, intercomPushSync)
        },
        PinSetupViewModel::class.java to { _ -> PinSetupViewModel(pinRepository, connectionViewModel, analytics) },
        RequirePinViewModel::class.java to { _ ->
            RequirePinViewModel(pinRepository, analytics, objectRepository, resourcesRepository)
        },
        BiometryViewModel::class.java to { _ ->
            BiometryViewModel(pinRepository, biometricAuthenticator, connectionViewModel, analytics)
        },
        BririBexViewModel::class.java to { _ ->
            BririBexViewModel(
                objectRepository, widgetSync, tileMapper, widgetActionController, cluConnectionManager, pinRepository,
                preferenceStore, socketStateHandler, resourcesRepository, mainNavigator, SessionState,
            )
        },
        IntercomViewModel::class.java to { _ ->
            IntercomViewModel(
                sipIntercom, ringtoneController, analytics,
                appModule.provideWakeLockManager(appModule.providePowerManager(context)), resourcesRepository,
                objectRepository, pinRepository, CallTitleProvider(objectRepository, resourcesRepository, preferenceStore),
            )
        },
        IntercomSettingsViewModel::class.java to { _ ->
            IntercomSettingsViewModel(sipIntercom, credentialStore, callPushService, snsPushManager, networkMonitor, analytics)
        },
        SipSettingsViewModel::class.java to { _ ->
            SipSettingsViewModel(sipIntercom, credentialStore, analytics, permissionChecker, intercomPushSync, resourcesRepository)
        },
        IntercomViewModel2::class.java to { _ ->
            IntercomViewModel2(
                sipIntercom, analytics, objectRepository, CallTitleProvider(objectRepository, resourcesRepository, preferenceStore),
                resourcesRepository, pinRepository, intercomPushSync,
            )
        },
        MissedCallViewModel::class.java to { _ ->
            MissedCallViewModel(objectRepository, pinRepository, sipIntercom, analytics, resourcesRepository)
        },
        FavouritesViewModel::class.java to { _ ->
            FavouritesViewModel(
                objectRepository, widgetSync, tileMapper, widgetActionController, cluConnectionManager, preferenceStore,
                pinRepository, socketStateHandler, resourcesRepository, mainNavigator, SessionState,
            )
        },
    )

    /**
     * This assigns seven fields, and each lazy read here builds its value on first use. This
     * single call therefore creates the push, flag, CLU session, network, privacy and call-push
     * services and everything they depend on.
     */
    fun inject(app: MyVelretecApplication) {
        app.awsPushManager = snsPushManager
        app.featureFlagRepository = featureFlagSynchronizer
        app.lifecycleListener = cluConnectionObserver
        app.networkStateRepository = networkMonitor
        app.secretSettingsRepository = privacySettingsManager
        app.pushRegistry = callPushService
        app.serviceConfig = credentialStore
    }

    override fun injectSplashScreenActivity(activity: SplashScreenActivity) {
    }

    /**
     * This is the same mainNavigator that the setup factories pass to their view models.
     */
    override fun injectSetupActivity(activity: SetupActivity) {
        activity.navigator = mainNavigator
        activity.fontIconUnicodeResolver = unicodeIconManager
    }

    /**
     * This is the only injection that receives bottomSheetNavigator, the one the editor factories
     * pass to their view models.
     */
    override fun injectBririBexActivity(activity: BririBexActivity) {
        activity.mainNavigator = mainNavigator
        activity.bottomSheetNavigator = bottomSheetNavigator
        activity.fontIconUnicodeResolver = unicodeIconManager
    }

    /**
     * Activities injected only through lock get no other field: each one receives PinViewModel
     * from its own ViewModelStore.
     */
    override fun inject(activity: EditScheduleActivity) = lock(activity)

    override fun injectEditThermostatActivity(activity: EditThermostatActivity) = lock(activity)

    override fun inject(member: ACControllerActivity) = lock(member)

    override fun injectLicenseActivity(activity: LicenseActivity) = lock(activity)

    override fun injectLearnMoreActivity(activity: LearnMoreActivity) = lock(activity)

    override fun injectLoadDataActivity(activity: LoadDataActivity) = lock(activity)

    override fun inject(activity: EnterManuallyActivity) = lock(activity)

    /**
     * This activity gets no lock. It receives the same dalnoRaManager that SnapshotSaver and
     * LoadConnectionViewModel use.
     */
    override fun injectCloudLoadDataActivity(activity: CloudLoadDataActivity) {
        activity.interfaceImporter = dalnoRaManager
    }

    override fun injectConnectionTypeActivity(activity: ConnectionTypeActivity) = lock(activity)

    override fun injectQrScannerActivity(activity: QrScannerActivity) = lock(activity)

    override fun inject(fragment: BannerFragment) {
    }

    override fun injectEventScheduleActivity(activity: EventScheduleActivity) = lock(activity)

    override fun injectStatisticsObjectSelectionActivity(activity: StatisticsObjectSelectionActivity) {
    }

    /**
     * Besides the PIN lock, this activity receives three shared services: objectRepository,
     * cluConnectionManager and unicodeIconManager.
     */
    override fun inject(activity: MultiSensorActivity) {
        lock(activity)
        activity.uiRepository = objectRepository
        activity.stateRepository = cluConnectionManager
        activity.fontIconUnicodeResolver = unicodeIconManager
    }

    /**
     * The camera screen shares imageCache with tileMapper.
     */
    override fun inject(activity: CameraActivity) {
        lock(activity)
        activity.imageCache = imageCache
    }

    /**
     * This is the same sipIntercom that the call services and receivers receive.
     */
    override fun injectIncomingCallActivity(activity: IncomingCallActivity) {
        activity.callRepository = sipIntercom
    }

    /**
     * Each of the four fields comes from a component-wide lazy, so repeated PushService instances
     * all get the same objects.
     */
    override fun inject(member: PushService) {
        member.cluPushHandler = pushMessageHandler
        member.awsPushManager = snsPushManager
        member.permissionRepository = permissionChecker
        member.networkStateRepository = networkMonitor
    }

    /**
     * sipIntercom fills two fields, intercomAuthRepository and callRepository, so both roles act
     * on one object.
     */
    override fun injectIntercomCallPreparationService(service: IntercomCallPreparationService) {
        service.intercomAuthRepository = sipIntercom
        service.sipRepository = credentialStore
        service.callRepository = sipIntercom
        service.notificationRepository = notificationController
        service.ringtoneRepository = ringtoneController
        service.intercomRepository = intercomPushSync
    }

    /**
     * This service receives the same three call objects as the preparation service, minus the auth
     * and push roles.
     */
    override fun injectIntercomCallRunningService(service: IntercomCallRunningService) {
        service.callRepository = sipIntercom
        service.notificationRepository = notificationController
        service.ringtoneRepository = ringtoneController
    }

    /**
     * This receiver uses the same notifier as the services, so it works on the notifications they
     * post.
     */
    override fun injectNotificationActionReceiver(receiver: NotificationActionReceiver) {
        receiver.callRepository = sipIntercom
        receiver.notificationRepository = notificationController
    }

    override fun injectIncomingCallBroadcastReceiver(receiver: IncomingCallBroadcastReceiver) {
        receiver.callRepository = sipIntercom
    }

    override fun injectIntercomSipSettingsActivity(activity: IntercomSipSettingsActivity) {
        activity.analyticsRepository = analytics
    }

    override fun inject(activity: MissedCallDialogActivity) {
    }

    /**
     * DeviceStateAdapter is made new for each sheet, while tileMapper is the shared one.
     */
    override fun injectBistableDetailsSheet(sheet: BistableDetailsSheet) {
        sheet.detailsAdapter = DeviceStateAdapter()
        sheet.widgetMapper = tileMapper
    }

    override fun injectFragment(member: ACControllerFragmentMember) {
    }

    override fun injectPage(page: AcControllerFragment) {
    }

    /**
     * Returning an empty set means no value is bound, which leaves Hilt's default for the fragment
     * context fix in place.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /** The PIN lock of a screen opened from a tile, as the main host's. */
    private fun lock(activity: InterfaceLockActivity) {
        // ViewModelProvider stores the view model in this activity's ViewModelStore and creates it
        // through the activity's default factory. A later call for the same store returns the
        // stored instance instead of building another.
        activity.pinViewModel = ViewModelProvider(activity)[PinViewModel::class.java]
    }

    /**
     * Every class in viewModels is reported with true, and classes missing from the map are not
     * reported. Adding one map entry therefore updates both this method and getHiltViewModelMap.
     */
    override fun getViewModelKeys(): Map<Class<*>, Boolean> = viewModels.mapValues { true }

    /**
     * A new builder is returned on every call, so the handles of different store entries never
     * mix.
     */
    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelBuilder()

    /** Builds the view models of one ViewModelStore entry, with that entry's SavedStateHandle. */
    private inner class ViewModelBuilder : ViewModelComponentBuilder {
        // savedStateHandle must be called before build; otherwise reading this lateinit throws
        // UninitializedPropertyAccessException.
        private lateinit var handle: SavedStateHandle

        // apply returns the builder itself, so the setter calls can be chained.
        override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }

        // The lifecycle is not kept. build uses only the handle.
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this

        // Each build makes a new ViewModels bound to the single handle it was given.
        override fun build(): ViewModelComponent = ViewModels(handle)
    }

    /**
     * This is the per-entry component. It holds only the handle, and the shared services it uses
     * come from the enclosing AppComponent's lazies.
     */
    private inner class ViewModels(private val handle: SavedStateHandle) :
        ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        /**
         * Each Provider calls its builder lambda on every get(), so every get makes a new view
         * model with this entry's handle. Keeping just one instance is left to the ViewModelStore.
         */
        override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
            viewModels.mapValues { (_, create) -> Provider { create(handle) } }

        /**
         * No assisted view models are offered here. Screens that take an id use the factory
         * properties above instead.
         */
        override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    }

    companion object {
        /**
         * The sign-in service's domain that the account's web login and logout go to instead of the
         * resource `com_auth0_domain`, e.g. a stand-in for the service on this machine; null keeps the resource.
         */
        @Volatile
        var signInDomain: String? = null
    }
}
