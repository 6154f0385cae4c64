/*
 * Groups a theme with display toggles; every field except theme has a default.
 */
package app.model

data class InterfaceAppearance(
    val theme: ThemeColor,
    val icon: String = "home_1",
    val useDarkMode: Boolean = false,
    val showHomeScreen: Boolean = true,
    val showBrandCard: Boolean = true,
    val useFavoritePage: Boolean = true
)
