/*
 * Opens the statistics object picker over a StatisticsSetup in UTC with two sensors, checks one,
 * and waits for the selection to reach the shared store. A second screen, built over the same
 * store and preferences, must then show that object checked and the other unchecked.
 */
package app.search

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.resources.ResourcesRepository
import app.settings.CheckBoxSetting
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import statistics.StatisticsSetup

@RunWith(AndroidJUnit4::class)
class StatisticsObjectSelectionViewModelTest {
    private val setup = StatisticsSetup("UTC")
    private val analytics = object : AnalyticsRepository {
        override fun track(event: AnalyticsEvent) {}
    }

    @After
    fun close() = setup.close()

    /**
     * Each call builds a fresh view model and starts loading its list.
     */
    private fun screen() = StatisticsObjectSelectionViewModel(
        analytics, setup.interactor, setup.store, ResourcesRepository(setup.context), setup.prefs
    ).apply { loadScreenData() }

    /** The object's checkbox, once a list holding it in the wanted state is shown. */
    private suspend fun StatisticsObjectSelectionViewModel.checkBox(name: String, checked: Boolean) = withTimeout(10_000) {
        // Waits for the first state holding this box in the wanted state, since the list fills in
        // asynchronously, and times out after ten seconds otherwise.
        screenStateHolder.first { state -> state.settings.orEmpty().any { it is CheckBoxSetting && it.id == name && it.isChecked.value == checked } }
            .settings!!.filterIsInstance<CheckBoxSetting>().single { it.id == name }
    }

    @Test
    fun pickedObjectIsStoredAndShownPickedWhenTheScreenOpensAgain() = runBlocking<Unit> {
        setup.service.addObject("key-1", "temp-1", "Kitchen", "temperature", "sensor")
        setup.service.addObject("key-1", "temp-2", "Bedroom", "temperature", "sensor")

        // As its preference row does: the box turns checked, then its listener runs.
        val kitchen = screen().checkBox("temp-1", checked = false)
        kitchen.isChecked.value = true
        kitchen.onClickListener!!(kitchen)
        // The listener's write lands asynchronously, so the store is polled until it holds a
        // selection.
        withTimeout(10_000) { while (setup.store.loadSelectedObjects().isEmpty()) delay(50) }

        assertEquals(listOf("temp-1"), setup.store.getNonBlankObjectNames())
        val reopened = screen()
        // Each lookup doubles as an assertion: it times out unless the box shows the expected
        // state.
        reopened.checkBox("temp-1", checked = true)
        reopened.checkBox("temp-2", checked = false)
    }
}
