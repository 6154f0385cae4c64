/*
 * Fragment that builds a preference list from the view model's Setting items, on top of
 * ObjectSelectionBaseFragment, and driven by StatisticsObjectSelectionViewModel. When the view is
 * created, it launches two collectors tied to the view lifecycle. One turns each banner state into
 * a snackbar and, when the banner is enabled, a confirm dialog. The other rebuilds the preference
 * screen when the settings list changes. Back presses and dialog choices go to the view model.
 */
package com.velretec.mygrenton.view.briribex.page.statistics.objectselection

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ui.showSnackbar
import app.search.StatisticsObjectSelectionViewModel
import app.settings.Setting
import com.velretec.mygrenton.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import ui.showConfirmDialog

class ObjectSelectionFragment : ObjectSelectionBaseFragment() {

    private val viewModel: StatisticsObjectSelectionViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view.setBackgroundResource(R.color.velretecRed_background)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A ColorDrawable of 0 is fully transparent, so the dividers are drawn invisibly.
        setDivider(ColorDrawable(0))

        viewLifecycleOwner.lifecycleScope.launch {
            // The snackbar and the dialog are checked separately, so a single banner state can
            // trigger both.
            viewModel.bannerStateHolder.collect { bannerState ->
                bannerState.textResId?.also { showSnackbar(it) }

                if (bannerState.enabled) showNoObjectDialog()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // States without settings are dropped, and an equal list emitted again causes no
            // rebuild.
            viewModel.screenStateHolder
                .mapNotNull { it.settings }
                .distinctUntilChanged()
                .collect { settings -> updatePreferences(settings) }
        }

        // Bound to this fragment's lifecycle, so the callback is removed with the fragment; back
        // is handled by the view model instead of the default pop.
        requireActivity().onBackPressedDispatcher.addCallback(this) { handleBackPressed() }

        viewModel.loadScreenData()
    }

    private fun handleBackPressed() {
        viewModel.onBackPressed()
    }

    private fun showNoObjectDialog() {
        requireActivity().showConfirmDialog(
            title = R.string.statistics_object_selection_no_object_header,
            message = R.string.statistics_object_selection_no_object_body,
            posText = R.string.statistics_object_selection_no_object_positive,
            negText = R.string.statistics_object_selection_no_object_negative,
            onShow = { onNoObjectPositiveClick(it) },
            onCancel = { onNoObjectNegativeClick() },
            dialogBuilder = AlertDialog.Builder(requireContext()),
        )
    }

    private fun onNoObjectPositiveClick(it: DialogInterface) {
        viewModel.restoreSelectedObjects()
    }

    private fun onNoObjectNegativeClick() {
        viewModel.onCloseClicked()
    }

    private fun updatePreferences(settings: List<Setting>) {
        // An empty list leaves the current preferences on screen rather than clearing them.
        if (settings.isNotEmpty()) {
            // The screen is cleared and reloaded from the empty resource, then each setting is
            // appended in list order.
            preferenceScreen?.removeAll()
            addPreferencesFromResource(R.xml.preferences_empty)
            settings.forEach { preferenceScreen.addPreference(createPreference(it)) }
        }
    }

    companion object {
        fun newInstance() = ObjectSelectionFragment()
    }
}
