package app.settings

/**
 * Values are untyped, so the listener receives Any? and must check the type itself.
 */
data class RadioGroupSetting(
    val titleResId: Int? = null,
    val title: String? = null,
    val values: List<*>,
    val onClickListener: (Any?) -> Unit,
) : Setting
