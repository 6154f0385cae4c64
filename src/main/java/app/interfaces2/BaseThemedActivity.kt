/*
 * Base activity that applies the theme chosen by ThemeViewModel and lays content out edge to edge.
 * applyThemeOnCreate resolves the theme resource through a blocking IO call and sets it. onStart
 * resolves it again and recreates the activity when the result differs from the view model's
 * stored theme. setupEdgeToEdge hides or shows each system bar according to the isStatusBarLight
 * and isNavigationBarLight flags, then turns the insets of the bars still shown into padding or
 * margins. The disposables are cleared in onDestroy.
 */
package app.interfaces2

import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import logging.Logger
import app.viewmodel.ThemeViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class BaseThemedActivity : AppCompatActivity() {
    private val disposables: CompositeDisposable = CompositeDisposable()
    protected val themeViewModel: ThemeViewModel by viewModels()
    private var themeResId: Int? = null

    protected fun getDisposables(): CompositeDisposable = disposables

    protected open fun applyThemeOnCreate() {
        applyCurrentTheme()
    }

    override fun onStart() {
        super.onStart()
        observeThemeChanges()
    }

    private fun observeThemeChanges(): Unit = runBlocking {
        // Skips the check until a theme has been applied on this instance. runBlocking holds the
        // main thread while updateDarkMode runs on IO, and a null stored themeId never triggers a
        // recreate.
        if (themeResId == null) return@runBlocking
        val setTheme = themeViewModel.themeId
        val newTheme = withContext(Dispatchers.IO) {
            themeViewModel.updateDarkMode(isFullscreen)
        }
        Logger.d("setTheme: $setTheme; newTheme: $newTheme; currentThemeResId: $themeResId")
        if (setTheme != null && setTheme != newTheme) {
            themeViewModel.clearTheme()
            Logger.d("recreating")
            recreate()
        }
    }

    private fun applyCurrentTheme() = runBlocking {
        withContext(Dispatchers.IO) {
            setThemeResId(themeViewModel.updateDarkMode(isFullscreen))
        }
        Logger.d("currentThemeResId: $themeResId")
        // setTheme only affects views inflated afterwards, and the !! throws if updateDarkMode
        // returned null.
        setTheme(themeResId!!)
    }

    /* HELPERS */

    open fun getDecorRootView(): View {
        // Used both as the target of the insets listener and for the insets controller.
        return window.decorView.rootView
    }

    /**
     * The top inset becomes padding; the side and bottom insets become margins when the view's
     * layout params are MarginLayoutParams, and padding otherwise. A null mask leaves the view
     * untouched.
     */
    protected open fun applyInsets(rootView: View, insets: WindowInsetsCompat, typeMask: Int?) {
        typeMask?.let {
            val bars = insets.getInsets(typeMask)
            rootView.updatePadding(top = bars.top)
            if (rootView.layoutParams is ViewGroup.MarginLayoutParams) {
                rootView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.leftMargin = bars.left
                    this.rightMargin = bars.right
                    this.bottomMargin = bars.bottom
                }
            } else {
                rootView.updatePadding(left = bars.left, right = bars.right, bottom = bars.bottom)
            }
        }
    }

    /**
     * A true flag means that bar is hidden, so its insets are left out. Both true gives null,
     * which applyInsets ignores. Only the navigation bar hidden gives status bars, and only the
     * status bar hidden gives navigation and caption bars. Neither hidden gives system and caption
     * bars.
     */
    protected fun computeInsetsTypeMask(statusBarLight: Boolean, navigationBarLight: Boolean): Int? {
        return if (statusBarLight && navigationBarLight) {
            null
        } else if (navigationBarLight) {
            WindowInsetsCompat.Type.statusBars()
        } else if (statusBarLight) {
            WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.captionBar()
        } else {
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.captionBar()
        }
    }

    protected fun setupEdgeToEdge() {
        updateSystemBarsAppearance(getDecorRootView())
        // The flags are read again on every insets dispatch, and returning CONSUMED keeps the
        // insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(getDecorRootView()) { view, inset ->
            this.updateSystemBarsAppearance(getDecorRootView())
            val typeMask = computeInsetsTypeMask(isStatusBarLight, isNavigationBarLight)
            applyInsets(view, inset, typeMask)
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun updateSystemBarsAppearance(decorView: View) {
        WindowCompat.getInsetsController(window, decorView).let { insetsController ->
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            applyNavigationBarStyle(insetsController)
            applyStatusBarStyle(insetsController)
        }
    }

    private fun applyStatusBarStyle(insetsController: WindowInsetsControllerCompat) {
        if (isStatusBarLight) {
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
        } else {
            insetsController.show(WindowInsetsCompat.Type.statusBars())
        }
    }

    private fun applyNavigationBarStyle(insetsController: WindowInsetsControllerCompat) {
        if (isNavigationBarLight) {
            insetsController.hide(WindowInsetsCompat.Type.navigationBars())
        } else {
            insetsController.show(WindowInsetsCompat.Type.navigationBars())
        }
    }

    /**
     * True hides the navigation bar and drops its insets from the mask; isStatusBarLight below
     * does the same for the status bar.
     */
    protected open val isNavigationBarLight: Boolean = false

    protected open val isStatusBarLight: Boolean = false

    /**
     * Passed to updateDarkMode whenever the theme is resolved.
     */
    protected open val isFullscreen: Boolean = false

    protected open fun setupToolbar(toolbar: Toolbar, titleResId: Int) {
        setupToolbarWithTitle(toolbar, titleResId, true)
    }

    /**
     * Makes the toolbar the support action bar; the title resource is set only when showTitle is
     * true.
     */
    protected open fun setupToolbarWithTitle(toolbar: Toolbar, titleResId: Int, showTitle: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(showTitle)
        if (showTitle) {
            supportActionBar?.setTitle(titleResId)
        }
    }

    fun setThemeResId(value: Int?) {
        themeResId = value
    }

    /* OVERRIDES */

    override fun onDestroy() {
        // clear rather than dispose, so the composite still accepts subscriptions afterwards.
        disposables.clear()
        super.onDestroy()
    }

}
