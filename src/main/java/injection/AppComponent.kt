package injection

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.inject.AppModule
import app.inject.DatabaseModule
import com.velretec.mygrenton.MyVelretecApplication
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import com.velretec.mygrenton.oregano.screen.briribex.BririBexBaseActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import com.velretec.mygrenton.oregano.screen.setup.SetupBaseActivity
import com.velretec.mygrenton.view.splashscreen.BaseSplashActivity
import com.velretec.mygrenton.view.splashscreen.SplashScreenActivity
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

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
    BririBexBaseActivity.Injector {

    private val appModule = AppModule()
    private val databaseModule = DatabaseModule()

    // App-wide singletons
    private val context by lazy { appModule.provideContext(application) }
    private val moshi by lazy { appModule.provideMoshi() }
    private val aesCipher by lazy { appModule.provideAesEncryptor() }
    private val preferenceStore by lazy { appModule.provideSharedPrefsRepository(context, aesCipher) }
    private val appDatabase by lazy { databaseModule.provideAppDatabase(context) }
    private val mainNavigator by lazy { appModule.provideDiFactory() }
    private val bottomSheetNavigator by lazy { appModule.provideDiHelper() }

    /** Every view model this component builds, by class. */
    private val viewModels: Map<Class<*>, (SavedStateHandle) -> ViewModel> = mapOf()

    fun inject(app: MyVelretecApplication) {
    }

    override fun injectSplashScreenActivity(activity: SplashScreenActivity) {
    }

    override fun injectSetupActivity(activity: SetupActivity) {
        activity.navigator = mainNavigator
    }

    override fun injectBririBexActivity(activity: BririBexActivity) {
        activity.mainNavigator = mainNavigator
        activity.bottomSheetNavigator = bottomSheetNavigator
    }

    override fun getViewModelKeys(): Map<Class<*>, Boolean> = viewModels.mapValues { true }

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelBuilder()

    /** Builds the view models of one ViewModelStore entry, with that entry's SavedStateHandle. */
    private inner class ViewModelBuilder : ViewModelComponentBuilder {
        private lateinit var handle: SavedStateHandle

        override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }

        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this

        override fun build(): ViewModelComponent = ViewModels(handle)
    }

    private inner class ViewModels(private val handle: SavedStateHandle) :
        ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
            viewModels.mapValues { (_, create) -> Provider { create(handle) } }

        override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    }
}
