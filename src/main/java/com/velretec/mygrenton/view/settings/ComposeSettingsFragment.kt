package com.velretec.mygrenton.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.customization2.CustomizationViewModel.UiState
import viewmodels.ViewModelFactoryHelper

/**
 * A fragment of the older settings activities (ToolbarActivity) that shows one of the Compose
 * settings screens. The activity's toolbar carries the title, so the screen's scaffold updates
 * are not applied; its view models come from the application component.
 */
abstract class ComposeSettingsFragment : Fragment() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)

    /** The interface whose settings the screen shows (the "interfaceId" argument). */
    protected val interfaceId: Long
        get() = requireArguments().getLong("interfaceId")

    /** The Compose screen, with the scaffold-state setter that it expects. */
    @Composable
    protected abstract fun Screen(setScaffoldState: ((UiState) -> UiState) -> Unit)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { Screen { } }
        }
}

/** Hands the fragment the interface whose settings it shows. */
fun <T : ComposeSettingsFragment> T.withInterfaceId(interfaceId: Long): T = apply { arguments = bundleOf("interfaceId" to interfaceId) }
