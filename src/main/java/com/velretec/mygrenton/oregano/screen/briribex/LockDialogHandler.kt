package com.velretec.mygrenton.oregano.screen.briribex

import app.pin.PinViewModel

/**
 * Opens the PIN dialog of the current interface when a locked tile is tapped in the main host;
 * the tile's action runs once the PIN (or fingerprint) is accepted.
 */
class LockDialogHandler(private val pinViewModel: () -> PinViewModel) {
    fun onShowLockDialogListener(action: suspend () -> Unit) = pinViewModel().setListener(action)
}
