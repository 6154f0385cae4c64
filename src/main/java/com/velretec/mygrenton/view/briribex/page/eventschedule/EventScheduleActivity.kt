/*
 * Shows and edits the event schedule of one widget, whose id comes from the launching intent.
 * Loaded schedule data is passed to RuleEditViewModel, which feeds the list and edit fragments.
 * That view model reports edited, toggled and deleted rules through LiveData. The activity sends
 * each change to EventScheduleViewModel on the IO dispatcher, then resets to INIT and reloads. A
 * ScreenState field gates back presses, menu items and repeated loads: LOADING shows the loader
 * and locks the rule view model, CONTENT shows the fragments, and ERROR shows a snackbar and
 * finishes.
 */
package com.velretec.mygrenton.view.briribex.page.eventschedule

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velretec.mygrenton.R
import app.core.showTimedSnackbar
import app.cron.CronExpressionParser
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ActivityEditThermostatBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.event.model.EventRawData
import app.event.model.EventRuleItem
import app.rules.edit.RuleEditViewModel
import app.rules.edit.ServiceCommand
import app.schedule.RuleEditFragment
import app.schedule.RuleListFragment
import schedule.ScheduleFragment
import app.sylero.EventScheduleViewModel

@AndroidEntryPoint
class EventScheduleActivity : EventScheduleBaseActivity() {
    private val ruleEditViewModel: RuleEditViewModel by viewModels()
    private val viewModel: EventScheduleViewModel by viewModels()

    /**
     * Assigned in onCreate, so getDecorRootView and every binding access before that throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityEditThermostatBinding

    override fun getDecorRootView(): ConstraintLayout = binding.root

    /**
     * Stays 0 until readWidgetId runs; each schedule call passes it.
     */
    private var widgetId = 0L

    override fun applyThemeOnCreate() {
        // -1 means no theme was supplied; a supplied one is both stored and applied, otherwise the
        // base class picks the theme.
        val themeResId = intent.getIntExtra("themeResId", -1)
        if (themeResId != -1) {
            setThemeResId(themeResId)
            setTheme(themeResId)
        } else {
            super.applyThemeOnCreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        binding = ActivityEditThermostatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()

        setupToolbar(binding.appBar.toolbar, R.drawable.ic_arrow_back_themed)
        supportActionBar?.title = ""
        setToolbarTitle(R.string.program_text)

        // The id is read and the observers are registered before the first load, because
        // loadSchedule passes widgetId and its result reaches the observers.
        readWidgetId()
        observeViewModel()
        loadSchedule()
        // The activity closes as soon as the view model's loading state carries true.
        lifecycleScope.launch {
            viewModel.loadingState.collect {
                if (it.value) finish()
            }
        }
    }

    override fun onDestroy() {
        ruleEditViewModel.getUiState().removeObservers(this)
        ruleEditViewModel.requestDelete().removeObservers(this)
        ruleEditViewModel.getToggledRuleData().removeObservers(this)
        ruleEditViewModel.getEditedRuleData().removeObservers(this)
        // The view models are cleared with the activity, unless it is only being recreated for a
        // configuration change, so their rules do not outlive it.
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Outside CONTENT, a rule view model that cannot recycle forces CONTENT and handles the
        // item. Otherwise, if any fragment is shown, the screen goes to LOADING and the item is
        // left unhandled by returning false.
        if (state != ScreenState.CONTENT) {
            return if (!ruleEditViewModel.canRecycle()) {
                state = ScreenState.CONTENT
                handleMenuItem(item)
            } else {
                if (supportFragmentManager.fragments.size > 0) setState(ScreenState.LOADING)
                return false
            }
        }
        return handleMenuItem(item)
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consumed with no action.
            R.id.invisible -> true

            R.id.acceptButton -> {
                // During loading the accept press is consumed but not forwarded to the view model.
                if (state == ScreenState.CONTENT) {
                    ruleEditViewModel.invokeListener()
                }
                true
            }

            else -> {
                // Any other item, such as home, routes through the back callback for an edit
                // screen and closes the activity for the list or no fragment. The inner when's
                // result is discarded, so the return value is super's.
                when (supportFragmentManager.fragments.getOrNull(0)) {
                    is RuleEditFragment -> {
                        onBackPressedDispatcher.onBackPressed()
                        super.onOptionsItemSelected(item)
                    }
                    is RuleListFragment, null -> finish()
                }
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        // Runs on every stop, including when the activity only goes to the background.
        viewModel.verifyPin()
        super.onStop()
    }

    private var resumed: Boolean? = true

    private fun readWidgetId() {
        // The !! throws when the intent has no extras; a missing "widgetId" key yields 0.
        val bundle = intent.extras!!
        widgetId = bundle.getLong("widgetId")
    }

    /**
     * Holds the last command from getUiState; delete requests are acted on only while it is
     * DELETE.
     */
    private var serviceCommand = ServiceCommand.IDLE
    /**
     * INIT is a neutral state that lets loadSchedule fetch again after a change, because LOADING
     * makes it return early.
     */
    private var state = ScreenState.INIT

    private enum class ScreenState {
        INIT,
        LOADING,
        LOADING_DB,
        ERROR,
        CONTENT,
    }

    private fun observeViewModel() {
        // Clears any saved state in the rule view model before the observers attach.
        ruleEditViewModel.setSavedState(null)

        // A null title throws from the !!.
        ruleEditViewModel.getRecycleLevelData().observe(this) { title -> setToolbarTitle(title!!) }

        // Edits count only while content is shown. A blank ruleKey marks a new rule, so "" goes to
        // addRuleItem and any other key goes to updateRuleItem.
        ruleEditViewModel.getEditedRuleData().observe(this) { it ->
            if (it != null && state == ScreenState.CONTENT) {
                if (it.ruleKey.isNotBlank()) {
                    setState(ScreenState.LOADING)
                    updateRuleItem(it)
                } else {
                    setState(ScreenState.LOADING)
                    addRuleItem(it)
                }
            }
        }
        ruleEditViewModel.getToggledRuleData().observe(this) { it ->
            if (state != ScreenState.LOADING && it != null) {
                setState(ScreenState.LOADING)
                toggleRuleItem(it)
            }
        }

        ruleEditViewModel.requestDelete().observe(this) { it ->
            if (it != null && serviceCommand == ServiceCommand.DELETE && it.isNotBlank()) {
                setState(ScreenState.LOADING)
                ruleEditViewModel.clearRules()
                deleteRuleItem(it)
            }
        }
        // A RELOAD command fetches the schedule again.
        ruleEditViewModel.getUiState().observe(this) { command ->
            this.serviceCommand = command
            if (command == ServiceCommand.RELOAD) {
                this.loadSchedule()
            }
        }
        // A null value throws from the !!.
        viewModel.uiLiveData.observe(this) { if (it!!.isNotEmpty()) Logger.log(it.toString()) }

        onBackPressedDispatcher.addCallback(this) {
            // Back in ERROR, or with no fragment, closes the screen. Otherwise the fragment is
            // cast to ScheduleFragment, so any other fragment type throws. Back is swallowed
            // during LOADING, and list or edit fragments handle it themselves.
            if (state == ScreenState.ERROR) {
                finish()
            } else {
                val backPressedFragment = supportFragmentManager.fragments.getOrNull(0)
                if (backPressedFragment == null) {
                    finish()
                } else {
                    backPressedFragment as ScheduleFragment
                    if (state == ScreenState.LOADING) return@addCallback
                    when (backPressedFragment) {
                        is RuleListFragment, is RuleEditFragment -> backPressedFragment.onBackPressed()
                        else -> super.onBackPressed()
                    }
                }
            }
        }
    }

    private fun loadSchedule() {
        // When the rule view model can recycle its data, the content is shown without fetching.
        if (ruleEditViewModel.canRecycle()) {
            setState(ScreenState.CONTENT)

        } else {
            // Stops a second fetch while one is running.
            if (state == ScreenState.LOADING) return

            if (state == ScreenState.LOADING_DB) {
                setState(ScreenState.CONTENT)
            }
            setState(ScreenState.LOADING)
            lifecycleScope.launch {
                try {
                    val eventSchedule = viewModel.loadEventSchedule(widgetId)
                    // State is LOADING here unless something set CONTENT in the meantime, so the
                    // rules are normally cleared before the fresh ones are added and no rule
                    // appears twice.
                    if (state != ScreenState.CONTENT) {
                        ruleEditViewModel.clearRules()
                    }

                    val eventRawData = EventRawData(
                        ruleList = eventSchedule.ruleList,
                        ruleCount = eventSchedule.ruleCount,
                        ruleSpace = eventSchedule.ruleSpace,
                    )

                    // The CONTENT transition that follows builds the fragment, which then reads
                    // these rules.
                    ruleEditViewModel.addRule(eventRawData)
                    setState(ScreenState.CONTENT)
                } catch (e: Exception) {
                    // Any fetch failure leads to ERROR, which ends the activity.
                    Logger.logError(e)
                    setState(ScreenState.ERROR)
                }
            }
        }
    }

    private fun addRuleItem(it: EventRuleItem) {
        // After an edit, state is LOADING, so loadSchedule would return at once. Setting INIT
        // first lets the reload run. Failures switch to the main thread because ERROR touches
        // views directly.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val cron = CronExpressionParser.format(it)
                viewModel.addRule(widgetId, cron)
                setState(ScreenState.INIT)
                loadSchedule()
            } catch (e: Exception) {
                Logger.log("addError: $e")
                withContext(Dispatchers.Main) { setState(ScreenState.ERROR) }
            }
        }
    }

    // An edited rule is replaced: the old one is removed, then the new one is added.
    private fun updateRuleItem(it: EventRuleItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // addRuleItem starts its own coroutine only after the removal succeeds. A failed
                // removal is only logged, and state stays as it was.
                viewModel.removeRule(widgetId, it.ruleKey)
                addRuleItem(it)
            } catch (e: Exception) {
                Logger.log("removeError: $e")
            }
        }
    }

    private fun toggleRuleItem(it: EventRuleItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Saves the rule's active flag under its key. The rules are then cleared so the
                // reload fills them anew.
                viewModel.saveEventSchedule(widgetId, it.ruleKey, it.active)
                ruleEditViewModel.clearRules()
                setState(ScreenState.INIT)
                loadSchedule()
            } catch (e: Exception) {
                Logger.log("toggleError: $e")
                withContext(Dispatchers.Main) { setState(ScreenState.ERROR) }
            }
        }
    }

    private fun deleteRuleItem(it: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Removes by key, then clears and reloads in the same order as a toggle.
                viewModel.removeRule(widgetId, it)
                ruleEditViewModel.clearRules()
                supportFragmentManager.beginTransaction()
                setState(ScreenState.INIT)
                loadSchedule()
            } catch (e: Exception) {
                Logger.log("removeError: $e")
                withContext(Dispatchers.Main) { setState(ScreenState.ERROR) }
            }
        }
    }

    private fun showContent() {
        binding.container.visibility = View.VISIBLE
        // The first fragment is cast to ScheduleFragment, so any other type there throws.
        val fragment = if (supportFragmentManager.fragments.size > 0) {
            supportFragmentManager.fragments[0] as ScheduleFragment
        } else {
            null
        }
        // An open edit screen is shown again; in any other case a new list fragment replaces the
        // container's one.
        if (fragment is RuleEditFragment) {
            showFragment(fragment)
            return
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, RuleListFragment(), RuleListFragment().toString())
            .commit()
    }

    /**
     * Replaces the container's fragment with the given one and makes the container visible.
     */
    private fun showFragment(fragment: Fragment) {

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
        binding.container.visibility = View.VISIBLE
    }

    private fun setToolbarTitle(title: Int) {
        supportActionBar?.title = this.getString(title)
    }

    /**
     * The state field changes at once, while the loader and lock are posted to the main thread.
     * This lets the IO coroutines call it for LOADING.
     */
    private fun setState(screenState: ScreenState) {
        this.state = screenState
        when (screenState) {
            ScreenState.INIT -> {}
            ScreenState.LOADING, ScreenState.LOADING_DB -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.loadingView.show()
                    ruleEditViewModel.setLocked(true)
                }
            }

            ScreenState.ERROR -> {
                this.showTimedSnackbar("CONNECTION ERROR PLEASE TRY AGAIN")
                binding.loadingView.hide()
                // An error ends the activity instead of offering a retry on this screen.
                finish()
                ruleEditViewModel.setLocked(false)
            }

            // Hides the loader, rebuilds or reshows the fragment, then unlocks editing.
            ScreenState.CONTENT -> {
                binding.loadingView.hide()
                showContent()
                ruleEditViewModel.setLocked(false)
            }
        }
    }

    companion object
}
