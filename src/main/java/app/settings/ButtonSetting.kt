/*
 * Describes a button with a required label and listener, with its enabled and visible flags held
 * in a mutable flow.
 */
package app.settings

import kotlinx.coroutines.flow.MutableStateFlow

data class ButtonSetting(
    val labelResId: Int,
    val state: MutableStateFlow<State> = MutableStateFlow(State()),
    val onClickListener: (Any?) -> Unit,
) : Setting {

    data class State(
        val isEnabled: Boolean? = null,
        val isVisible: Boolean? = null
    )
}
