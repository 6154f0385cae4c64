package com.velretec.mygrenton.view.settings

import com.velretec.mygrenton.R
import kotlinx.coroutines.flow.FlowCollector
import settingsitems.PreferenceItem

internal class PreferenceListCollector(
    private val fragment: SettingsFragment
) : FlowCollector<List<PreferenceItem>> {

    /**
     * Each emission calls c2 with root_preferences again, then hands one preference per item to L0
     * in list order. An empty list adds none.
     */
    override suspend fun emit(value: List<PreferenceItem>) {
        fragment.g2()
            ?.T0()
        fragment.c2(R.xml.root_preferences)
        value.forEach { item ->
            val preference = fragment.preferenceFor(item)
            fragment.g2()
                .L0(preference)
        }
    }
}
