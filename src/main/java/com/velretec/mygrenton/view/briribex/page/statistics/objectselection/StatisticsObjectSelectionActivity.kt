/*
 * Hosts an object selection screen: it shows ObjectSelectionFragment in the settings_fragment
 * container and drives the toolbar from the view model's flows. Four coroutines started in
 * onCreate collect bannerStateHolder and screenStateHolder, and the screen state switches the
 * toolbar between a back-arrow title mode and a search field mode. Each change to the search
 * field's text is passed back to the view model, so state flows from the view model to the views
 * and queries flow from the field to the view model.
 */
package com.velretec.mygrenton.view.briribex.page.statistics.objectselection

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velretec.mygrenton.R
import app.search.StatisticsObjectSelectionViewModel
import ui.hideKeyboard
import ui.showKeyboard
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class StatisticsObjectSelectionActivity : StatisticsObjectSelectionBaseFragment() {
  private val viewModel: StatisticsObjectSelectionViewModel by viewModels()
  /**
   * Kept from onCreateOptionsMenu so screen state updates can toggle the search items; it is null
   * until the menu is built, and the safe calls skip those toggles until then.
   */
  private var menu: Menu? = null

  /**
   * Backing value for titleRes, replaced whenever the view model emits a new toolbar text id.
   */
  private var _titleResId: Int = R.string.default_tab_statistics
  override val titleRes: Int
    get() = _titleResId

  fun setTitleResId(resId: Int) {
    this._titleResId = resId
  }

  override val navigationIcon: Int
    get() = R.drawable.ic_arrow_back_themed

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    showFragment(ObjectSelectionFragment.newInstance())

    lifecycleScope.launch {
      viewModel.bannerStateHolder.collect {
        // A visible banner ends the screen, and a non-null buttonResId is also shown as a short
        // toast.
        if (it.visible) finish()
        it.buttonResId?.let {
          Toast.makeText(applicationContext, it, Toast.LENGTH_SHORT).show()
        }
      }
    }
    lifecycleScope.launch {
      viewModel.screenStateHolder.collect { screenState ->
        menu?.findItem(R.id.searchBtn)?.isVisible = !screenState.isSearchActive
        menu?.findItem(R.id.cancelSearchBtn)?.isVisible = screenState.isSearchActive
        // Search mode removes the back arrow and shows the field with the keyboard; leaving search
        // clears the field, which fires onTextChanged with an empty string.
        if (screenState.isSearchActive) {
          this@StatisticsObjectSelectionActivity.binding.abl.toolbar.navigationIcon = null
          this@StatisticsObjectSelectionActivity.binding.abl.editText.visibility = View.VISIBLE
          binding.abl.editText.showKeyboard()
        } else {
          this@StatisticsObjectSelectionActivity.binding.abl.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_themed)
          binding.abl.editText.visibility = View.GONE
          binding.abl.editText.text.clear()
          binding.abl.editText.hideKeyboard()
        }
      }
    }
    lifecycleScope.launch {
      viewModel.screenStateHolder.map { it.showLoading }.distinctUntilChanged().collect { binding.loading.visibility = if (it) View.VISIBLE else View.GONE }
    }
    lifecycleScope.launch {
      viewModel.screenStateHolder.map { it.toolbarTextResId }.distinctUntilChanged().collect {
        // The id is stored before setupToolbar runs so the rebuilt toolbar reads the new titleRes.
        setTitleResId(it)
        setupToolbar(binding.abl.toolbar, navigationIcon)
      }
    }

    binding.abl.editText.addTextChangedListener(
      object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
          // no action needed
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
          // p0 holds the whole current text, so the view model receives the full query rather than
          // only the changed range.
          if (p0 != null) {
            viewModel.onSearchTextChanged(p0.toString())
          }
        }

        override fun afterTextChanged(p0: Editable?) {
          // no action needed
        }
      },
    )
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_search, menu)
    this.menu = menu
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.searchBtn -> {
        viewModel.finishLoading()
        true
      }

      R.id.cancelSearchBtn -> {
        viewModel.refreshCategoryObjects()
        true
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onStop() {
    // Objects are reloaded every time the screen stops, before the superclass handles onStop.
    viewModel.reloadObjects()
    super.onStop()
  }

  private fun showFragment(kClass: Fragment) {
    // replace swaps out any fragment already in the container rather than stacking a new one on
    // top.
    supportFragmentManager.beginTransaction().replace(R.id.settings_fragment, kClass).commit()
  }
}
