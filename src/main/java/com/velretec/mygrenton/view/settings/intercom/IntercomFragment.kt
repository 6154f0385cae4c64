package com.velretec.mygrenton.view.settings.intercom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.intercom.settings.IntercomSettingsScreen
import viewmodels.ViewModelFactoryHelper

/**
 * The intercom setup's content: the intercom settings (the SIP account row, its registration status
 * and the permissions a call needs) under the activity's toolbar, with their snackbar.
 */
class IntercomFragment : Fragment() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val snackbarHostState = remember { SnackbarHostState() }
                Box {
                    // The activity's toolbar carries the title, so the screen's scaffold state is not kept.
                    IntercomSettingsScreen(setScaffoldState = {}, snackbarHostState = snackbarHostState)
                    SnackbarHost(snackbarHostState)
                }
            }
        }

    companion object {
        fun newInstance() = IntercomFragment()
    }
}
