/*
 * Shows the settings for one interface as a list of preferences. newInstance stores the interface
 * id in the arguments, and onViewCreated reads it back and asks RequirePinViewModel to refresh
 * items for it. It then rebuilds the preference screen from scratch each time the view model's
 * item flow emits, turning each Setting into a Preference through the base class.
 */
package com.velretec.mygrenton.view.settings.requirepin

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.settings.Setting
import app.settings4.RequirePinViewModel
import com.velretec.mygrenton.R
import kotlinx.coroutines.launch
import activity.BaseSettingsFragment

class RequirePINFragment : BaseSettingsFragment() {

  private val viewModel by viewModels<RequirePinViewModel>()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val interfaceId = arguments?.getLong("interfaceId")!!
    viewModel.refreshItems(interfaceId)
    lifecycleScope.launch {
      // Each emission clears the screen and reloads the empty XML before adding items, so the
      // screen shows only the latest list.
      viewModel.itemsFlow.collect { newItems ->
        preferenceScreen?.removeAll()
        addPreferencesFromResource(R.xml.preferences_empty)
        newItems.forEach { item ->
          preferenceScreen.addPreference(buildPreference(item))
        }
      }
    }
  }

  private fun buildPreference(setting: Setting): Preference {
    return createPreference(setting)
  }

  companion object {

    /** @return A new instance of fragment [RequirePINFragment]. */
    fun newInstance(interfaceId: Long): RequirePINFragment {
      return RequirePINFragment().apply {
        // The key must match the one read in onViewCreated, or the `!!` there throws.
        arguments = bundleOf("interfaceId" to interfaceId)
      }
    }
  }
}
