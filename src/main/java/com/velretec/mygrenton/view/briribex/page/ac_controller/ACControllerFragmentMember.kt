package com.velretec.mygrenton.view.briribex.page.ac_controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.briribex.ACControllerFragmentBase
import app.briribex.ChartViewModel
import app.climate.Mode
import app.databinding.FragmentMainAcBinding
import app.model.UnitType
import app.ui.list2.OptionListAdapter
import com.velretec.mygrenton.R
import listener.OnProgressChangedListener
import java.util.Locale

/**
 * The AC controller's main page: the target temperature on the circle slider, the ambient
 * temperature, and the work mode, fan speed and louver position; a tapped option opens
 * AcControllerFragment with its choices.
 */
class ACControllerFragmentMember : ACControllerFragmentBase() {

    private lateinit var binding: FragmentMainAcBinding

    /**
     * Scoped to the activity, which loads the data into it and saves each option chosen here or on
     * the choices page.
     */
    private val viewModel: ChartViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    private val adapter = OptionListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainAcBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity shows this page's title through the range data.
        viewModel.getRangeData().value = arguments?.getString(ARG_WIDGET_NAME)

        binding.circleSlider.setMaxProgress(viewModel.stepCount)
        binding.circleSlider.setOnProgressChangedListener(object : OnProgressChangedListener {
            override fun onProgressChanged(progress: Int) {
                showTargetValue(viewModel.indexToValue(progress))
            }

            override fun onProgressChangeFinished(progress: Int) {
                val value = viewModel.indexToValue(progress)
                showTargetValue(value)
                viewModel.onSliderChanged(value)
            }
        })

        adapter.setListener { option -> openChoices(option) }
        binding.acSettingsList.adapter = adapter
        adapter.submitItems(viewModel.buildLegendItems(adapter.itemCallback))

        viewModel.valueData.observe(viewLifecycleOwner) {
            viewModel.currentValue?.let { showTargetValue(it) }
            binding.circleSlider.setProgress(viewModel.currentIndex.toInt(), false, false)
        }
        viewModel.thresholdData.observe(viewLifecycleOwner) { ambient ->
            binding.currentTemp.text = ambient?.let { formatTemperature(it) } ?: "--"
        }
    }

    private fun showTargetValue(value: Float) {
        binding.acValue.text = formatTemperature(value)
    }

    private fun formatTemperature(value: Float) =
        String.format(Locale.US, getString(R.string.temperature_pattern), value, UnitType.DEGREE.value)

    /**
     * The chosen option becomes the view model's selected one, which the choices page lists.
     */
    private fun openChoices(option: Mode) {
        viewModel.optionCallback(option)
        parentFragmentManager.beginTransaction()
            .replace(R.id.container, AcControllerFragment.newInstance())
            .addToBackStack(AcControllerFragment.tag)
            .commit()
    }

    companion object {
        private const val ARG_WIDGET_NAME = "ARG_WIDGET_NAME"

        fun tag(): String = ACControllerFragmentMember::class.java.simpleName

        fun newInstance(widgetName: String?) = ACControllerFragmentMember().apply {
            arguments = bundleOf(ARG_WIDGET_NAME to widgetName)
        }
    }
}
