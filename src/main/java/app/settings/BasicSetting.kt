package app.settings

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A plain entry with a title; its summary, visibility and enabled state sit in a flow, and a null
 * visibility or enabled state leaves the shown one unchanged.
 */
data class BasicSetting(
    val titleResId: Int,
    val layout: Int? = null,
    val state: MutableStateFlow<State> = MutableStateFlow(State()),
    val onClickListener: ((Any?) -> Unit)? = null,
) : Setting {
    data class State(
        val summary: String? = null,
        val summaryResId: Int? = null,
        val visible: Boolean? = null,
        val enabled: Boolean? = null,
    )
}
