package base

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.interfaces2.BaseThemedActivity
import com.google.android.material.snackbar.Snackbar
import injection.GeneratedComponentManager
import io.reactivex.disposables.CompositeDisposable
import viewmodels.ViewModelFactoryHelper

/**
 * Base of the view-based screens: the themed activity's theme and edge-to-edge handling, a content
 * view that the screen sets up from onCreate, a toolbar with an up icon, the snackbar that the
 * screen creates once and shows, and view models built by the application component.
 */
abstract class BaseActivity : BaseThemedActivity(), GeneratedComponentManager {
    private var snackbar: Snackbar? = null

    /** The application's component, which the view-model factory below asks for the view models. */
    override fun getGeneratedComponent(): Any = (application as GeneratedComponentManager).generatedComponent

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /** The factory that screens hand to ViewModelProvider. */
    val viewModelFactory: ViewModelProvider.Factory
        get() = defaultViewModelProviderFactory

    /** The screen's subscriptions (the themed activity's, cleared when it is destroyed). */
    protected val disposables: CompositeDisposable
        @JvmName("screenDisposables") get() = getDisposables()

    /**
     * Called first in onCreate by screens that take their view models from [viewModelFactory]:
     * the application component builds those, and such a screen has no other members to inject,
     * so there is nothing left to do here.
     */
    protected fun initActivity(injectorRequired: Boolean, injectModelsRequired: Boolean) {
    }

    /** The screen's snackbar; null when the screen shows none. */
    protected open fun createSnackbar(): Snackbar? = null

    /** Created by createSnackbar on the first call and kept for the activity's life. */
    fun getSnackbar(): Snackbar? {
        if (snackbar == null) {
            snackbar = createSnackbar()
        }
        return snackbar
    }

    /** Sets the screen's content view; runs at the end of onCreate. */
    protected open fun setupContentView() {
    }

    /** The toolbar becomes the action bar, with iconRes as its up (navigation) icon. */
    override fun setupToolbar(toolbar: Toolbar, iconRes: Int) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(iconRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContentView()
    }
}
