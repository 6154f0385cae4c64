/*
 * Emits new default screen and banner states, replacing any current values.
 */
package app.search

suspend fun StatisticsObjectSelectionViewModel.resetState() {
    defaultScreenState.emit(StatisticsObjectSelectionViewModel.State())
    defaultBannerState.emit(StatisticsObjectSelectionViewModel.BannerState())
}
