/*
 * Handles one-off messages: a present message resource ID shows a short toast, and a success flag
 * opens the object-selection screen; one message can trigger both.
 */
package app.chart

import android.content.Intent
import android.widget.Toast
import app.util.StatisticsViewModel
import com.velretec.mygrenton.view.briribex.page.statistics.objectselection.StatisticsObjectSelectionActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * ToastCollector - shows toast messages and opens the object selection
 */
class ToastCollector(private val fragment: StatisticsFragment) : FlowCollector<StatisticsViewModel.Message> {
    override suspend fun emit(value: StatisticsViewModel.Message) {
        value.messageResId?.let {
            // The toast uses the application context, while the activity start below uses the
            // fragment's own context.
            Toast.makeText(fragment.requireContext().applicationContext, it, Toast.LENGTH_SHORT).show()
        }
        if (value.isSuccess) {
            val intent = Intent(fragment.requireContext(), StatisticsObjectSelectionActivity::class.java)
            fragment.startActivity(intent)
        }
    }
}
