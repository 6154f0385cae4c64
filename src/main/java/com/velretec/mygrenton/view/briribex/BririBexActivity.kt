/*
 * Hosts a tabbed pager of interface pages with a side drawer, and keeps a connection snackbar in
 * step with the interface state view model. On create it binds the drawer and pager, then loads
 * the selected interface id and its pages on a background dispatcher and builds icon tabs on the
 * main thread. While resumed, a coroutine loop runs an alive check every 5 seconds whose outcome
 * sets the view model's state, and a single subscription to that state turns each change into a
 * snackbar and, for DISCONNECTED or LOCKED, cancels open dialogs. Drawer selections either switch
 * the interface, which recreates the activity, or jump the pager to a page. onPause only stops the
 * loop, while onDestroy disposes every subscription and clears the view model.
 */
package com.velretec.mygrenton.view.briribex

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.TypedValueCompat
import androidx.core.view.GravityCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import bottomsheet.BottomDialogFragment
import bus.BusEvent
import bus.RxBus
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.velretec.mygrenton.R
import com.velretec.mygrenton.icons.view.UnicodeIconView
import com.velretec.mygrenton.view.briribex.missedcall.MissedCallDialogActivity
import com.velretec.mygrenton.view.settings.SettingsActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ActivityInterfacePagerBinding
import dialogs.AbstractDialogFragment
import fonticons.FontIconUnicodeResolver
import interfacestate.ConnectionState
import interfacestate.InterfaceStateViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import androidx.viewpager.widget.PagerAdapter
import snackbars.makeIndefiniteSnackbar
import snackbars.makeSnackbar
import snackbars.showToast
import theme.ThemeUtils
import timber.log.Timber
import viewmodel.BririBexViewModel

class BririBexActivity : BaseActivity(), HasAndroidInjector {
    /**
     * References to the view model's flag LiveData for the selected interface; only their current
     * values are read, and they are reassigned in loadSelectedPage and onResume.
     */
    private lateinit var isFavoriteVisible: LiveData<Boolean>
    private lateinit var isStatisticsVisible: LiveData<Boolean>

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    @Inject
    lateinit var pagerAdapter: PagerAdapter
    @Inject
    lateinit var drawerManager: DrawerManager

    @Inject
    lateinit var fontIconUnicodeResolver: FontIconUnicodeResolver

    lateinit var viewModel: BririBexViewModel
    private lateinit var interfaceStateViewModel: InterfaceStateViewModel
    /**
     * Interface id last read from selectedInterfaceId; null until a load has read one, in which
     * case onResume skips its flag refresh.
     */
    private var selectedPageId: Long? = null
    /**
     * The snackbar showing the current connectionState, kept so the next state change can dismiss
     * it or see that it is still shown.
     */
    private var snackbar: Snackbar? = null
    private var checkAliveDisposable: Disposable? = null
    private var reloadJob: Job? = null

    override val coordinatorLayout: CoordinatorLayout
        get() = binding.content.root

    lateinit var binding: ActivityInterfacePagerBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature()
        viewModel = ViewModelProvider(this, viewModelFactory)[BririBexViewModel::class.java]
        super.onCreate(savedInstanceState)

        binding = ActivityInterfacePagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupSystemUi()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        setupToolbar(binding.content.scheduleToolbar, R.drawable.ic_menu)
        supportActionBar?.title = getString(R.string.app_name)

        interfaceStateViewModel =
            ViewModelProvider(this, viewModelFactory)[InterfaceStateViewModel::class.java]

        setupDrawerAndPager()

        lifecycleScope.launch(Dispatchers.Default) {
            loadSelectedPage()
        }
    }

    /**
     * State the last snackbar was made for; it starts as DISCONNECTED, so the first
     * observeInterfaceState call moves the view model to CONNECTING.
     */
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * Holds at most one subscription to connectionState(); a non-empty set means observation is
     * already running.
     */
    private val activeDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds at most one isConnected watchdog subscription; its doOnDispose clears the set so the
     * size can drop back to zero.
     */
    private val watchDogDisposables: CompositeDisposable = CompositeDisposable()


    private fun observeBusEvents() {
        lifecycleDisposables.add(
            RxBus.toObservable(BusEvent.Unused::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { Timber.e(it.error) }
                ) {
                    Timber.e(it)
                },
        )
    }

    private fun showConnectionSnackbar(interfaceState: ConnectionState) {
        Timber.d("newInterfaceState=$interfaceState oldConState= $connectionState")
        // Skips work when the state is unchanged and its snackbar is still shown or queued;
        // DISCONNECTED is excluded here and decided by its own check below.
        if (connectionState == interfaceState && interfaceState != ConnectionState.DISCONNECTED && snackbar?.isShownOrQueued == true) {
            return
        }
        val willBeShown = when (interfaceState) {
            ConnectionState.CONNECTED -> {
                snackbar?.dismiss()
                makeSnackbar(this, R.string.connected)
            }
            ConnectionState.CONNECTING -> {
                snackbar?.dismiss()
                makeSnackbar(this, R.string.connecting)
            }
            else -> when (interfaceState) {
                // A repeated DISCONNECTED while its indefinite snackbar is still on screen returns
                // without touching snackbar or connectionState; otherwise an indefinite snackbar
                // with a retry action is made.
                ConnectionState.DISCONNECTED -> if (snackbar?.isShown == true && connectionState == ConnectionState.DISCONNECTED) {
                    return
                } else makeIndefiniteSnackbar(
                    this,
                    R.string.disconnected,
                    Snackbar.LENGTH_INDEFINITE,
                    R.string.retry
                ) {
                    onRetryClicked()
                }
                else -> makeLockedSnackbar()
            }
        }
        // Both fields change only after a new snackbar is made, so the early returns leave the
        // previous state recorded.
        snackbar = willBeShown
        connectionState = interfaceState
    }

    /**
     * The watchdog subscribes before the reconnect is requested.
     */
    private fun onRetryClicked() {
        startWatchDog()
        interfaceStateViewModel.reconnect()
    }

    /**
     * Subscribes to isConnected only when no watchdog is active; the subscriber only logs, and
     * stream errors go to the empty handler.
     */
    private fun startWatchDog() {
        Timber.d("WatchDog Activating disposable count = ${watchDogDisposables.size()}")
        if (watchDogDisposables.size() == 0) {
            Timber.d("WatchDog Started")
            watchDogDisposables.add(
                interfaceStateViewModel
                    .isConnected()
                    .doOnDispose { watchDogDisposables.clear() }
                    .subscribe(
                        { connected ->
                            Timber.d("WatchDog Connecting ")
                            if (!connected) {
                                Timber.d("WatchDog Disconnect")
                            }
                        },
                        { },
                    ),
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAlive() {
        Timber.d("checkAlive()")
        // A new check starts only when none exists or the last one reports disposed, which RxJava
        // observers do once they terminate, so calls from the 5-second loop and onResume do not
        // overlap.
        if (checkAliveDisposable != null && checkAliveDisposable?.isDisposed == false) {
            return
        }
        Timber.d("checkAlive() Started")
        // The 5-second timeout equals the loop period in startReloadPages; a check that hangs
        // fails with a TimeoutException, which takes the else branch below and marks the interface
        // DISCONNECTED without a toast.
        checkAliveDisposable =
            interfaceStateViewModel.checkAlive()
                .timeout(5, TimeUnit.SECONDS)
                .subscribe({
                    Timber.e("Successfully performed checkAlive for one of the clus in current interface")
                    interfaceStateViewModel.setState(ConnectionState.CONNECTED)
                }, { throwable ->
                    checkAliveDisposable?.dispose()
                    // Errors only change the connection state while the activity is neither
                    // destroyed nor finishing. Otherwise they are dropped.
                    if (!isDestroyedOrFinishing) {
                        // An UndeliverableException leaves the state as it is; the other two
                        // branches both clear the view model and set DISCONNECTED, and only the
                        // IllegalStateException branch shows a toast.
                        when (throwable) {
                            is UndeliverableException -> Timber.e("checkAlive UndeliverableException")
                            is IllegalStateException -> {
                                interfaceStateViewModel.clear()
                                interfaceStateViewModel.setState(ConnectionState.DISCONNECTED)
                                showToast(this, R.string.error_check_alive, Snackbar.LENGTH_INDEFINITE)
                                Timber.d(throwable, "IllegalStateException Failed performing checkAlive")
                            }
                            else -> {
                                Timber.d(throwable, "ELSE Failed performing checkAlive")
                                interfaceStateViewModel.clear()
                                interfaceStateViewModel.setState(ConnectionState.DISCONNECTED)
                            }
                        }
                    }
                })
    }

    private suspend fun loadSelectedPage(force: Boolean = false) {
        // Called on Dispatchers.Default; both awaits suspend this coroutine instead of blocking a
        // thread.
        selectedPageId = viewModel.selectedInterfaceId().await()
        selectedPageId?.let { pageId ->
            isFavoriteVisible = viewModel.pageFlag(pageId)
            isStatisticsVisible = viewModel.pageStatistics(pageId)
        }
        val pages = viewModel.interfacePages().await()
        // The pager only has to be rebuilt when the interface or its visibility flags differ
        val changed = !(selectedPageId == pagerAdapter.interfaceId &&
            isFavoriteVisible.value == pagerAdapter.isFavoriteVisible &&
            isStatisticsVisible.value == pagerAdapter.isStatisticsVisible)
        // Example: selected interface 7, adapter already on 7, and both flag values equal to the
        // adapter's give changed = false; whether that, or force, still rebuilds is decided by
        // shouldReload.
        if (!viewModel.shouldReload(force, changed)) {
            return
        }
        // Setting the adapter's interfaceId before the rebuild makes the next comparison treat
        // this interface as current.
        selectedPageId?.let {
            pagerAdapter.interfaceId = it
        }
        withContext(Dispatchers.Main) {
            setupPages(pages!!)
        }
    }

    @SuppressLint("CheckResult")
    private fun observeInterfaceState() {
        Timber.d("entering observeInterfaceState size = ${activeDisposables.size()}")
        // The reload loop is restarted on every call, since onPause cancels it, while the state
        // subscription below is created only once per activity.
        startReloadPages()
        if (activeDisposables.size() == 0) {
            activeDisposables.add(
                interfaceStateViewModel.connectionState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { Timber.d("activeDisposables is compleating") }
                    .subscribe({ state ->
                        Timber.d("activeDisposables disposable state=$state")
                        when (state) {
                            ConnectionState.CONNECTED -> {
                                moveToInterfaceState(state)
                            }
                            ConnectionState.CONNECTING -> {
                                // CONNECTING also arms the watchdog, which does nothing if one is
                                // already active.
                                startWatchDog()
                                moveToInterfaceState(state)
                            }
                            ConnectionState.DISCONNECTED -> {
                                moveToInterfaceState(state)
                                dismissDialogs()
                            }
                            ConnectionState.LOCKED -> {
                                moveToInterfaceState(state)
                                dismissDialogs()
                            }
                        }
                    },
                        { Timber.d(it, "activeDisposables") })
            )
            // connectionState still holds its previous value because onResume sets CONNECTING only
            // after this call; on the first resume it is the initial DISCONNECTED, so CONNECTING
            // is requested unless a watchdog runs.
            if (connectionState == ConnectionState.DISCONNECTED && watchDogDisposables.size() == 0) {
                interfaceStateViewModel.setState(ConnectionState.CONNECTING)
            }
        }
    }

    private fun moveToInterfaceState(nextInterfaceState: ConnectionState) {
        Timber.d("moveToInterfaceState state:$nextInterfaceState")
        showConnectionSnackbar(nextInterfaceState)
    }

    // Repeats the alive check every 5 seconds while the job is active
    private fun startReloadPages() {
        // A loop that is still active is kept, so repeated onResume calls do not start a second
        // one.
        if (reloadJob?.isActive == true) {
            return
        }
        // lifecycleScope runs this on the main thread, so checkAlive is called there; delay
        // suspends instead of blocking.
        reloadJob = lifecycleScope.launch {
            while (true) {
                checkAlive()
                delay(TimeUnit.SECONDS.toMillis(5))
            }
        }
    }

    private fun dismissDialogs() {
        // Only AbstractDialogFragment and BottomDialogFragment are handled; a fragment whose
        // dialog is null is skipped, and cancel() also notifies the dialog's cancel listener.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is AbstractDialogFragment -> {
                    val dialog = fragment.dialog
                    dialog?.cancel()
                }
                is BottomDialogFragment -> {
                    val dialog = fragment.dialog
                    dialog?.cancel()
                }
            }
        }
    }

    @Suppress("CheckResult")
    private fun setupDrawerAndPager() {
        drawerManager
            .bindViews(binding.navView, binding.vfDrawer, binding.menuItems, binding.ltDrawer)

        // Linking tabs to the pager makes the tab strip follow adapter changes, so setupPages can
        // decorate tabs after assigning the adapter.
        binding.content.tabLayout.setupWithViewPager(binding.content.viewPager)
        // The pager neither saves nor restores its own state; the position is kept in
        // viewModel.currentPage instead.
        binding.content.viewPager.isSaveEnabled = false
        binding.content.viewPager.offscreenPageLimit = 3
        binding.content.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })

        // Each drawer selection is taken as an interface id and passed to changeInterface, which
        // recreates the activity.
        lifecycleDisposables.add(
            drawerManager.selectedPages().subscribe {
                changeInterface(it!!)
            }
        )

        // Opening a page from the drawer scrolls to that item's position in the menu adapter; when
        // no item has the id, indexOfFirst yields -1.
        lifecycleDisposables.add(
            drawerManager.pageOpened().subscribe { pageId ->
                binding.content.viewPager.setCurrentItem(
                    drawerManager.menuAdapter.items.indexOfFirst { it.id == pageId },
                    true
                )
            }
        )

        // On API 33 and later the notification permission is requested each time this setup runs.
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                0
            )
        }

        // Read once here and forwarded unchanged, possibly null, to each dialog launched below.
        val keyMissedCallLoxoneUUID = intent.getStringExtra(MISSED_CALL_BUNDLE_KEY)

        // The collector is launched before handleMissedCall is called below; each missed entry
        // starts the dialog activity in a new task after raising its static isVisible flag.
        lifecycleScope.launch {
            viewModel.missedCalls().collect { it ->
                if (it.isMissed) {
                    val dialogMissedCallIntent = Intent(
                        this@BririBexActivity,
                        MissedCallDialogActivity::class.java
                    )
                    dialogMissedCallIntent.putExtra(MISSED_CALL_BUNDLE_KEY, keyMissedCallLoxoneUUID)
                    dialogMissedCallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    MissedCallDialogActivity.isVisible = true
                    startActivity(dialogMissedCallIntent)
                }
            }
        }

        keyMissedCallLoxoneUUID?.let {
            viewModel.handleMissedCall()
        }
    }

    private fun selectPage(position: Int) {
        // Skipping -1 keeps it from reaching pageAt; setupPages can pass -1 when there are no
        // pages.
        if (position == -1) {
            return
        }
        val page = drawerManager.pageAt(position)
        supportActionBar?.title = page.title
        pagerAdapter.select(position)
        viewModel.currentPage = position

        for (i in 0 until binding.content.tabLayout.tabCount) {
            val tab = binding.content.tabLayout.getTabAt(i)!!
            if (tab.isSelected) {
                setTabTint(tab, ThemeUtils.resolveColor(this, R.attr.colorPrimary))
            } else {
                setTabTint(tab, ThemeUtils.resolveColor(this, R.attr.colorNeutral))
            }
        }
    }

    /**
     * Only a UnicodeIconView custom view is tinted; a tab with no custom view is left alone.
     */
    private fun setTabTint(tab: TabLayout.Tab, @ColorInt color: Int) {
        (tab.customView as UnicodeIconView?)?.let {
            it.setTint(color)
        }
    }

    private suspend fun setupPages(pages: List<ContinuousPages>) {
        drawerManager.updateMenu(pages, viewModel)
        // An empty page list hides favorites whatever the flag says; a flag with no value yet
        // counts as visible, and statistics use the same default.
        val showFavorites = if (pages.isEmpty()) {
            false
        } else {
            isFavoriteVisible.value ?: true
        }
        val showStatistics = isStatisticsVisible.value ?: true
        pagerAdapter.setPages(pages, showFavorites, showStatistics) {
            actionExecutor.execute(it)
        }
        // Assigning the adapter lets the linked TabLayout rebuild its tabs, which the loop below
        // then decorates.
        binding.content.viewPager.adapter = pagerAdapter

        // Each tab gets a 24 dp icon view chosen by its page's icon; tab index and pageItems index
        // are assumed to match.
        pagerAdapter.pageItems.forEachIndexed { index, page ->
            val tab = binding.content.tabLayout.getTabAt(index)
            val iconView = UnicodeIconView(this)
            iconView.layoutParams = ViewGroup.LayoutParams(
                TypedValueCompat.dpToPx(24f, resources.displayMetrics).toInt(),
                TypedValueCompat.dpToPx(24f, resources.displayMetrics).toInt(),
            )
            iconView.gravity = Gravity.CENTER
            iconView.setTintResource(R.color.tab_icon)
            fontIconUnicodeResolver.setIcon(iconView, page.icon)
            // selectPage below retints all tabs once every icon view is attached.
            if (viewModel.currentPage == index) {
                setTabTint(tab!!, ThemeUtils.resolveColor(this, R.attr.colorPrimary))
            }
            tab?.customView = iconView
        }

        // Clamps a stored position that no longer fits. Example: 4 pages and currentPage 6 give 3
        // + 1 = 4 with the favorites flag true, 3 otherwise; with no pages and the flag not true
        // it becomes -1, which selectPage ignores.
        if (viewModel.currentPage >= pages.size) {
            viewModel.currentPage = pages.lastIndex + if (isFavoriteVisible.value == true) 1 else 0
        }
        binding.content.viewPager.setCurrentItem(viewModel.currentPage, true)
        selectPage(viewModel.currentPage)
        viewModel.markPagesLoaded()
    }

    private fun changeInterface(interfaceId: Long) {
        // connectionState is reset before the activity is recreated on Main; afterwards the
        // position is reset to 0 and pages reload on Default, and the drawer is reset last on
        // Main.
        lifecycleScope.launch(Dispatchers.Default) {
            viewModel.changeInterface(interfaceId)
            connectionState = ConnectionState.DISCONNECTED
            withContext(Dispatchers.Main) {
                recreate()
                withContext(Dispatchers.Default) {
                    viewModel.currentPage = 0
                    loadSelectedPage()
                }
                drawerManager.reset()
            }
        }
    }

    // Reloads when another interface is selected or one of the page flags is set
    private suspend fun reloadIfInterfaceChanged() {
        val interfaceId = viewModel.selectedInterfaceId().await()
        // A flag LiveData with no value counts as not set; either flag being true forces a reload
        // even for the same interface.
        if (interfaceId != selectedPageId ||
            selectedPageId?.let { viewModel.pageFlag(it).value } == true ||
            selectedPageId?.let { viewModel.pageStatistics(it).value } == true
        ) {
            loadSelectedPage()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.interface_pager, menu)
        return true
    }

    /**
     * Stops everything used for connection tracking, namely the state subscription, the watchdog,
     * a running alive check and the reload loop, then clears the view model.
     */
    private fun clearWatchDog() {
        activeDisposables.clear()
        watchDogDisposables.clear()
        checkAliveDisposable?.dispose()
        reloadJob?.cancel()
        interfaceStateViewModel.clear()
    }

    override fun onDestroy() {
        // Tracking is torn down before super.onDestroy, while the binding and view models are
        // still usable.
        drawerManager.clear()
        clearWatchDog()
        binding.content.viewPager.clearOnPageChangeListeners()
        super.onDestroy()
    }

    override fun applyInsets(rootView: View, insets: WindowInsetsCompat, integer: Int?) {
        super.applyInsets(rootView, insets, integer)

        // With no flags nothing is applied; otherwise each view changes only the padding or margin
        // on the sides given by the insets and keeps the rest.
        getInsetsFlags(statusBar = false, isNeedKeyboard = false)?.let { flags ->
            val safeInsets = insets.getInsets(flags)

            binding.vfDrawer.setPadding(
                safeInsets.left,
                safeInsets.top,
                binding.vfDrawer.paddingRight,
                binding.vfDrawer.paddingBottom,
            )

            (binding.divider.layoutParams as MarginLayoutParams).let {
                it.marginStart = safeInsets.left
                binding.divider.layoutParams = it
            }

            binding.menuItems.setPadding(
                safeInsets.left,
                binding.menuItems.paddingTop,
                binding.menuItems.paddingRight,
                binding.menuItems.paddingBottom,
            )

            binding.navView.setPadding(
                binding.navView.paddingLeft,
                binding.navView.paddingTop,
                binding.navView.paddingRight,
                safeInsets.bottom,
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button, given the menu icon in onCreate, opens the drawer from
            // the start edge.
            android.R.id.home -> {
                binding.ltDrawer.openDrawer(GravityCompat.START)
                true
            }
            R.id.settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The interface check runs off the main thread while the calls below continue.
        lifecycleScope.launch(Dispatchers.Default) {
            reloadIfInterfaceChanged()
        }
        observeInterfaceState()
        // Set after observeInterfaceState, so that call still sees the previous state.
        connectionState = ConnectionState.CONNECTING
        // When an interface was already loaded, fresh flag references are fetched and the pages
        // reloaded, with the rebuild left to shouldReload.
        selectedPageId?.let { selectId ->
            lifecycleScope.launch(Dispatchers.Default) {
                isFavoriteVisible = viewModel.pageFlag(selectId)
                isStatisticsVisible = viewModel.pageStatistics(selectId)
                loadSelectedPage()
            }
        }
        observeBusEvents()
        // When the loop started in observeInterfaceState already began a check that is still
        // running, this call returns without starting another.
        checkAlive()
    }

    override fun onPause() {
        // Only the alive-check loop stops while paused; the state subscription and watchdog remain
        // until onDestroy.
        reloadJob?.cancel()
        super.onPause()
    }

    companion object {
        /**
         * Name of the missed-call extra, read from the incoming intent and also put on the intent
         * for the dialog activity.
         */
        const val MISSED_CALL_BUNDLE_KEY = "MISSED_CALL_BUNDLE_KEY"
    }
}
