/*
 * Describes one page tied to an interface by interfaceId, with an ordinal number and visibility
 * flags.
 */
package app.model

data class Page(
    val id: Long,
    val interfaceId: Long,
    val number: Int,
    val name: String?,
    val icon: String?,
    val isFullscreenWidget: Boolean = false,
    val isVisible: Boolean = true,
    val isStatisticsPage: Boolean = false,
    val definedByUser: Boolean = false
) {
    /**
     * Empty; lets extensions be declared on Page.Companion.
     */
    companion object
}
