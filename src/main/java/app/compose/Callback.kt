package app.compose

import app.customization2.CustomizationViewModel

/**
 * How a screen sets the scaffold around it (title, buttons, snackbar): it passes an update of the
 * scaffold state.
 */
typealias Callback = ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit
