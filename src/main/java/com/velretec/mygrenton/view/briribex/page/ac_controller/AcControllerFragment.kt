/*
 * Shows the choices for one AC setting and writes the user's pick back to a view model shared with
 * the host activity. On view creation it takes the selected mode and splits that mode's
 * comma-separated option list. It parses each entry with the parser for the mode's subtype and
 * gives the items to the adapter, with the current one checked. A tap goes through onItemClick to
 * the adapter's selection and then to the view model. The fragment pops itself off the parent back
 * stack on back press or when the mode's label cannot be resolved.
 */
package com.velretec.mygrenton.view.briribex.page.ac_controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import app.climate.Mode
import app.climate.SelectionItem
import app.databinding.SettingOptionsBinding
import app.briribex.ACControllerPageFragmentBase
import app.briribex.ChartViewModel
import app.ui.list2.OptionChoiceAdapter

/**
 * Fragment that displays AC setting options
 */
class AcControllerFragment : ACControllerPageFragmentBase() {

    private val onItemClick: (Mode?) -> Unit = { option -> onOptionSelected(option) }
    private lateinit var binding: SettingOptionsBinding
    /**
     * Scoped to the activity, so this fragment reads the same selectedOption that other screens
     * set, and they see the updates it makes.
     */
    private val viewModel: ChartViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val options = mutableListOf<SelectionItem>()
        val option = viewModel.selectedOption

        option?.let {
            when (option) {
                is Mode.FanMode -> {
                    addMatchingOptions(options, option) { optionItemId, optionSet ->
                        buildOptionKindA(optionItemId, optionSet)
                    }
                }

                is Mode.SwingMode -> {
                    addMatchingOptions(options, option) { optionItemId, optionSet ->
                        buildOptionKindB(optionItemId, optionSet)
                    }
                }

                is Mode.WorkMode -> {
                    addMatchingOptions(options, option) { optionItemId, optionSet ->
                        buildOptionKindC(optionItemId, optionSet)
                    }
                }

                else -> Unit
            }
        }
        // Set up the RecyclerView, skipping items without an id and duplicate ids
        adapter.setOptions(options.filter { it.optionValue.code != null }.distinctBy { it.optionValue.code })


        binding.rvAcSettings.adapter = adapter

        // Push the selected option's label to the view model; leave the page if it cannot be resolved
        viewModel.selectedOption?.let {
            try {
                viewModel.getRangeData().value = it.getLabel(requireContext())
            } catch (e: Exception) {
                navigateBack()

            }
        }
        super.onViewCreated(view, savedInstanceState)
        // Passing the fragment as lifecycle owner removes this callback once the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navigateBack()
        }
    }

    /**
     * Uses onItemClick, which is declared higher up and so is already set when this initializer
     * runs.
     */
    private val adapter = OptionChoiceAdapter(onItemClick)

    /**
     * A null option is still sent to the view model, but the adapter's selection changes only for
     * a non-null one.
     */
    private fun onOptionSelected(option: Mode?) {

        if (option != null) {
            adapter.selectOption(option)
        }
        viewModel.updateOption(option)
    }

    /**
     * For a list such as "1,2,3" the builder is called three times, each time with the whole
     * "1,2,3" as second argument, and pieces it returns null for are skipped. An item is checked
     * when its code equals the selected mode's code. Because the caller's distinctBy keeps the
     * first item per code, a later duplicate's check mark is lost.
     */
    private fun addMatchingOptions(
        options: MutableList<SelectionItem>,
        option: Mode,
        buildOptionKind: (String, String) -> Mode?
    ) {
        option.getOption()
            .split(",")
            .forEach { optionText ->
                val resolved = buildOptionKind(optionText, option.getOption()) ?: return@forEach
                val newOption = SelectionItem(resolved)
                if (option.code == newOption.optionValue.code) newOption.checked = true
                options.add(newOption)
            }
    }

    private fun buildOptionKindA(optionItemId: String, optionSet: String) =
        Mode.FanMode.parse(optionItemId, optionSet)

    private fun buildOptionKindB(optionItemId: String, optionSet: String) =
        Mode.SwingMode.parse(optionItemId, optionSet)

    private fun buildOptionKindC(optionItemId: String, optionSet: String) =
        Mode.WorkMode.parse(optionItemId, optionSet)


    fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val TAG = "MainAC"

        val tag: String = TAG

        fun newInstance(): AcControllerFragment = AcControllerFragment()
    }
}
