/*
 * Turns one-shot events from the demo-load view model into side effects: it either opens the
 * BririBex screen as a fresh task or shows a long error toast.
 */
package app.demo

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.velretec.mygrenton.R
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import kotlinx.coroutines.flow.FlowCollector

internal class DemoStateHandler(private val context: Context) : FlowCollector<DemoLoadViewModel.DemoLoadEvent> {
    /**
     * Each branch yields Unit, so the when expression works as the emit body and runs on the
     * collecting coroutine.
     */
    override suspend fun emit(value: DemoLoadViewModel.DemoLoadEvent) = when (value) {
        DemoLoadViewModel.DemoLoadEvent.OpenBririBex -> {
            // Using CLEAR_TASK together with NEW_TASK empties the existing task before the
            // activity starts, so pressing back cannot return to this screen.
            context.startActivity(
                Intent(context, BririBexActivity::class.java)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
            )
        }
        DemoLoadViewModel.DemoLoadEvent.ShowDemoLoadError -> {
            Toast.makeText(
                context,
                R.string.demo_load_error,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
