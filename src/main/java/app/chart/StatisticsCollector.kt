/*
 * Applies each statistics state to the fragment's views: the covering loader always follows the
 * state, nullable fields update their view only when present, and the period navigation buttons
 * are refreshed every time.
 */
package app.chart

import timber.log.Timber

import android.view.View
import app.util.StatisticsViewModel
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.vertical.VerticalAxis
import kotlinx.coroutines.flow.FlowCollector

/**
 * StatisticsCollector - updates the UI from each statistics state
 */
class StatisticsCollector(private val fragment: StatisticsFragment) : FlowCollector<StatisticsViewModel.State> {
    override suspend fun emit(value: StatisticsViewModel.State) {
        Timber.d(value.toString())
        val binding = fragment.binding

        binding.coveringLoading.visibility = if (value.showCoveringLoading) View.VISIBLE else View.GONE

        // A non-null lock-dialog result goes to the fragment's chartCallback and is dropped when
        // no callback is set.
        value.showLockDialogSuccess?.let { fragment.chartCallback?.invoke(it) }
        // A null field leaves the view's previous text in place, so a state without a label does
        // not clear it.
        value.selectObjectsBtnText?.let { binding.selectObjectsBtnLabel.text = it }
        value.yAxisItemFormatter?.let {
            (binding.chart.startAxis as VerticalAxis<AxisPosition.Vertical.Start>).valueFormatter = it
        }
        value.lastUpdateText?.let { binding.updatedTime.text = it }
        value.periodText?.let { binding.period.text = it }

        fragment.updatePreviousPeriodButton(value.isPreviousPeriodAvailable)
        fragment.updateNextPeriodButton(value.isNextPeriodAvailable)
    }
}
