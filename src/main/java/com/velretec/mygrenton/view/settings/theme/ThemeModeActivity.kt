/*
 * Shows a list of theme options for the interface whose id arrives in the "interfaceId" extra. In
 * onCreate the view model is obtained, the layout is inflated, and the id is read before the list
 * is wired up. Picking an item saves it through the view model and marks it selected in the
 * adapter, while the loaded theme refreshes the matching row. A coroutine collects theme changes
 * and recreates the activity whenever one must be applied.
 */
package com.velretec.mygrenton.view.settings.theme

import base.BaseActivity
import themes.ThemeAdapter
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import app.databinding.ActivityThemeModeBinding
import viewmodel.ThemeModeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThemeModeActivity : BaseActivity() {
    private lateinit var binding: ActivityThemeModeBinding
    lateinit var viewModel: ThemeModeViewModel

    /**
     * Holds -1 until readInterfaceId runs, so readInterfaceId must stay ahead of setupList in
     * onCreate.
     */
    private var interfaceId: Long = -1

    override fun createSnackbar(): Snackbar? = null

    override fun setupToolbar(toolbar: Toolbar, iconRes: Int) {
        super.setupToolbar(toolbar, iconRes)
        supportActionBar?.title = getString(2131952077)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this, viewModelFactory).get(ThemeModeViewModel::class.java)

        super.onCreate(savedInstanceState)

        binding = ActivityThemeModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.toolbarLayout.toolbar
        setupToolbar(toolbar, 2131230940)
        setupEdgeToEdge()

        readInterfaceId()
        setupList()

        // Re-create the activity with the new theme whenever the view model reports a change to apply
        lifecycleScope.launch {
            // The collection lives in lifecycleScope, so it keeps running until the activity is
            // destroyed.
            viewModel.themeChanges().collect { change ->
                if (change.shouldApply()) {
                    // The theme resource of the current interface is read off the main thread.
                    // setTheme must precede recreate() so the new
                    // instance starts with it.
                    val newTheme = withContext(Dispatchers.IO) { themeViewModel.updateDarkMode(isFullscreen) }
                    Timber.d("DisposableActivity requests themeToSet: $newTheme")
                    setTheme(newTheme)
                    recreate()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        getSnackbar()?.show()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through the back dispatcher, so any registered back callbacks run
        // just as for a back press.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    private fun readInterfaceId() {
        // The !! throws if the activity was started without extras, and Bundle.getLong returns 0
        // when the key is missing.
        intent.extras!!.apply {
            interfaceId = getLong("interfaceId")
        }
    }

    private fun setupList() {
        val adapter = ThemeAdapter(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, refreshItem and updateSelection redraw rows without the default
        // change animation.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter

        adapter.setOnItemSelected { item ->
            viewModel.saveTheme(interfaceId, item.value)
            // The adapter is updated directly from the clicked value, alongside the save.
            adapter.updateSelection(item.value)
        }

        val subscription = viewModel.loadTheme(interfaceId)
            .subscribe { item ->
                adapter.refreshItem(item, ignoreUnchanged = true)
            }
        // The subscription is kept in getDisposables together with the activity's other
        // subscriptions.
        getDisposables().add(subscription)

    }

}
