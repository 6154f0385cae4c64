/*
 * Fills a RuleAdapter attached to a RecyclerView, lays the list out, and counts the child views.
 * It then replaces the items with a shorter list and checks that one row disappears after the next
 * layout.
 */
package rules

import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.event.model.EventRuleItem
import com.velretec.mygrenton.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RuleAdapterTest {

    @Test
    fun aListThatLosesARuleShowsOneRowLess() {
        // Wraps the application context in the app theme for the views the list creates.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        // The listener does nothing; the test only counts rows.
        val adapter = RuleAdapter().apply { setListener { _, _ -> } }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // RecyclerView creates and removes child views only during layout, so each setItems is
        // followed by a measure and a layout.
        fun layOut() {
            // An exact 1080 by 1920 size leaves room for both rows, so the child count equals the
            // item count.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        val morning = EventRuleItem.parse("alarm,1, \"30 7 * * 1,2,3\"", 0)
        val evening = EventRuleItem.parse("lights,1, \"0 20 * * 4,5\"", 1)
        adapter.setItems(listOf(morning, evening))
        layOut()
        assertEquals(2, list.childCount)

        // Dropping evening should leave exactly one laid-out row.
        adapter.setItems(listOf(morning))
        layOut()
        assertEquals(1, list.childCount)
    }
}
