/*
 * Describes a banner setting: its text and visibility sit in a mutable state flow, and each
 * optional button pairs a label resource with a listener.
 */
package app.settings

import kotlinx.coroutines.flow.MutableStateFlow

data class BannerSetting(
    val state: MutableStateFlow<State> = MutableStateFlow(State()),
    val negativeBtnTextResId: Int? = null,
    val onNegativeClickListener: ((Any?) -> Unit)? = null,
    val positiveBtnTextResId: Int? = null,
    val onPositiveClickListener: ((Any?) -> Unit)? = null,
) : Setting {
    data class State(
        val content: String? = null,
        val isVisible: Boolean? = null
    )
}
