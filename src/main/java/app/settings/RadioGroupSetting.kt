package app.settings

import com.velretec.mygrenton.view.settings.preference.RadioGroupPreference

/**
 * The listener receives the key of the option that was picked.
 */
data class RadioGroupSetting(
    val titleResId: Int? = null,
    val title: String? = null,
    val values: List<RadioGroupPreference.Data>,
    val onClickListener: (String) -> Unit,
) : Setting
