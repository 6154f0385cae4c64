/*
 * Turns each SettingsMainEvent into a UI side effect, and because it is a FlowCollector it can be
 * passed straight to Flow.collect. ShowDemoLoadError shows a long toast, while OpenBririBex starts
 * BririBexActivity.
 */
package app.settings3

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.settings3.SettingsMainViewModel.SettingsMainEvent
import com.velretec.mygrenton.R
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationEventHandler(
    private val context: Context
) : FlowCollector<SettingsMainEvent> {
    override suspend fun emit(value: SettingsMainEvent) {
        when (value) {
            SettingsMainEvent.ShowDemoLoadError -> {
                Toast.makeText(
                    context, R.string.demo_load_error,
                    Toast.LENGTH_LONG
                ).show()
            }

            SettingsMainEvent.OpenBririBex -> {
                val intent = Intent(
                    context,
                    BririBexActivity::class.java
                ).apply {
                    // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK,
                    // which only takes effect together with NEW_TASK, removes the task's existing
                    // activities so BririBexActivity becomes its root.
                    flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                context.startActivity(intent)
            }
        }
    }
}
