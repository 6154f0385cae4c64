/*
 * Describes a category entry with an optional title resource or text and an optional layout,
 * enabled by default.
 */
package app.settings

data class CategorySetting(
    val titleResId: Int? = null,
    val title: String? = null,
    val layout: Int? = null,
    val isEnabled: Boolean = true
) : Setting
