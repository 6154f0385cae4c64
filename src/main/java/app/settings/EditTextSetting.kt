/*
 * Describes a text input setting whose text, user-edit flag, enabled and visible flags share one
 * mutable flow. Its input options and click callbacks default to no-ops.
 */
package app.settings

import kotlinx.coroutines.flow.MutableStateFlow

data class EditTextSetting(
    val hintResId: Int,
    val state: MutableStateFlow<State> = MutableStateFlow(State()),
    val password: Boolean = false,
    val isNumber: Boolean = false,
    val maxChars: Int? = null,
    val onClick: () -> Unit = { },
    val onPasswordMaskToggleClick: (Boolean) -> Unit = { },
) : Setting {
    data class State(
        val text: String? = null,
        val textEditedByUser: Boolean = false,
        val isEnabled: Boolean? = null,
        val isVisible: Boolean? = null
    )
}
