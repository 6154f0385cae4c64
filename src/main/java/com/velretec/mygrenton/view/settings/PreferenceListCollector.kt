package com.velretec.mygrenton.view.settings

import com.velretec.mygrenton.R
import kotlinx.coroutines.flow.FlowCollector
import app.settings.Setting

internal class PreferenceListCollector(
    private val fragment: SettingsFragment
) : FlowCollector<List<Setting>> {

    /**
     * Each emission loads root_preferences again, then adds one preference per item
     * in list order. An empty list adds none.
     */
    override suspend fun emit(value: List<Setting>) {
        fragment.preferenceScreen
            ?.removeAll()
        fragment.addPreferencesFromResource(R.xml.root_preferences)
        value.forEach { item ->
            val preference = fragment.preferenceFor(item)
            fragment.preferenceScreen
                .addPreference(preference)
        }
    }
}
