/*
 * Screen listing connection types for one interface. Tapping an entry stores it through
 * ConnectionViewModel and marks it selected in ConnectionAdapter. onCreate reads the interface id
 * from the intent before the list subscription and the view-model observation are set up, since
 * both use it. The stored type is also observed so that the adapter reflects values coming from
 * the view model. Both subscriptions are added to disposables.
 */
package com.velretec.mygrenton.view.settings.connectiontype

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.velretec.mygrenton.R
import connection2.ConnectionAdapter
import app.databinding.ConnectionTypesBinding
import app.core.AppSchedulers
import app.settings4.ConnectionViewModel

/**
 * Activity showing a list of available connection types.
 */
class ConnectionTypeActivity : ConnectionTypeActivityBase() {

  lateinit var adapter: ConnectionAdapter

  private val viewModel: ConnectionViewModel by viewModels()

  private lateinit var binding: ConnectionTypesBinding

  /**
   * Holds -1 only until loadInterfaceId replaces it during onCreate.
   */
  private var interfaceId: Long = -1L

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    applyThemeOnCreate()
    binding = ConnectionTypesBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupToolbar(binding.appBar.toolbar, R.drawable.ic_close_themed)
    setupEdgeToEdge()
    adapter = ConnectionAdapter(this)
    loadInterfaceId()
    setupRecyclerView()
    observeConnectionType()
  }

  override fun onStart() {
    super.onStart()
    snackbar?.show()
  }

  /**
   * Loads the interfaceId from the intent extras.
   */
  private fun loadInterfaceId() {
    // The non-null assertion throws if the intent has no extras, and a missing key yields
    // getLong's default of 0.
    interfaceId = intent.extras!!.getLong("interfaceId")
  }

  /**
   * Setting up [R.id.connectionTypesList].
   * @see ConnectionAdapter
   */
  private fun setupRecyclerView() {
    with(binding) {
      connectionTypesList.layoutManager = LinearLayoutManager(this@ConnectionTypeActivity)
      // Item animations are turned off, so rows change without animating when the selection
      // updates.
      connectionTypesList.itemAnimator = null
      connectionTypesList.adapter = adapter
      // For each selection, the choice is saved for this interface first and then highlighted in
      // the list, both on the click scheduler.
      disposables.add(
        adapter.observeSelection()
          .subscribeOn(AppSchedulers.clickScheduler())
          .observeOn(AppSchedulers.clickScheduler())
          .subscribe { connectionType ->
            viewModel.setConnectionType(interfaceId, connectionType)
            adapter.selectConnectionType(connectionType)
          }
      )
    }
  }

  private fun observeConnectionType() {
    disposables.add(viewModel.observeConnectionType(interfaceId).subscribe { connectionType ->
      adapter.updateConnectionType(connectionType, true)
    })
  }

  @Suppress("RestrictedApi")
  override fun setupToolbar(toolbar: Toolbar, drawableId: Int) {
    super.setupToolbar(toolbar, drawableId)
    supportActionBar?.run {
      title = getString(R.string.title_connection_type)
    }
  }

  /**
   * Returns null, so this screen supplies no locked-state snackbar.
   */
  override fun showLockedSnackbar(): Snackbar? = null

  override fun onSupportNavigateUp(): Boolean {
    // The toolbar close icon goes through the back dispatcher, so any registered back callbacks
    // run as they do for a back press.
    onBackPressedDispatcher.onBackPressed()
    return true
  }

  /**
   * Hands the inflated layout root to the base class as its decor root view.
   */
  override fun getDecorRootView(): ConstraintLayout {
    return binding.root
  }
}
