package app.verify

import java.io.Serializable

/**
 * Sets up a VerifyFingerprintDialog's actions once its view exists. It travels in the dialog's
 * arguments, so a recreated dialog is set up again.
 */
fun interface FingerprintSetUpCallback : Serializable {
    fun onDialogReady(dialog: VerifyFingerprintDialog)
}
