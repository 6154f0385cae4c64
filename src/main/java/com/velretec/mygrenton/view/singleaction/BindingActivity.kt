package com.velretec.mygrenton.view.singleaction

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import injection.GeneratedComponentManager
import io.reactivex.disposables.CompositeDisposable
import viewmodels.ViewModelFactoryHelper

/**
 * Base of an activity that shows a view binding: its root view is fitted inside the system bars,
 * its subscriptions end with it, and its view models come from the application component, which
 * is its component too.
 */
abstract class BindingActivity : AppCompatActivity(), GeneratedComponentManager {
    protected val disposables = CompositeDisposable()

    override fun getGeneratedComponent(): Any = (application as GeneratedComponentManager).generatedComponent

    abstract fun getRootView(): View

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /** Lets the content draw behind the system bars; afterSetContentView pads it back. */
    protected fun beforeSetContentView() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    protected fun afterSetContentView() {
        ViewCompat.setOnApplyWindowInsetsListener(getRootView()) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(left = bars.left, top = bars.top, right = bars.right, bottom = bars.bottom)
            insets
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
