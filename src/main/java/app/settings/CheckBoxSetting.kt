/*
 * Describes a checkbox setting whose checked and enabled flags are separate mutable flows. They
 * start unchecked and enabled, so either can change without copying the data class.
 */
package app.settings

import kotlinx.coroutines.flow.MutableStateFlow

data class CheckBoxSetting(
    val id: String? = null,
    val titleResId: Int? = null,
    val title: String? = null,
    val layout: Int? = null,
    val summaryResId: Int? = null,
    val summaryResIdOn: Int? = null,
    val summaryResIdOff: Int? = null,
    val isChecked: MutableStateFlow<Boolean> = MutableStateFlow(false),
    val isEnabled: MutableStateFlow<Boolean> = MutableStateFlow(true),
    val onClickListener: ((Any?) -> Unit)? = null,
) : Setting
