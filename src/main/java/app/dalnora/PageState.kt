package app.dalnora

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The index of the page shown for the current interface, shared app-wide. Callers name the one
 * flow position, pages, flow, selectedPageIndex and favouritesLimitState; 0 is the first page.
 */
object PageState {
    val position = MutableStateFlow(0)
    val pages get() = position
    val flow get() = position
    val selectedPageIndex get() = position
    val favouritesLimitState get() = position
}
