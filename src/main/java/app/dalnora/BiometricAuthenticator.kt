/*
 * Wraps the androidx biometric manager to check whether the device can authenticate with
 * authenticator flags 15, and builds a prompt with those same flags so the prompt matches what the
 * checks reported.
 */
package app.dalnora

import android.content.Context
import com.velretec.mygrenton.R
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

class BiometricAuthenticator(
    private val context: Context,
    private val biometricManager: BiometricManager
) {
    /**
     * Queries the manager on every call, so each check reflects the device's current enrolment.
     */
    private fun getAuthStatus(): Int = biometricManager.canAuthenticate(15)

    private fun isNoneEnrolled(): Boolean = getAuthStatus() == 11

    fun createPromptInfo(): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(context.getString(R.string.fingerprint_body))
        .setNegativeButtonText(context.getText(R.string.cancel))
        .setAllowedAuthenticators(15)
        .build()

    fun isBiometricAvailable(): Boolean = getAuthStatus() == 0
    /**
     * Usable is wider than available: status 11 also counts, while available needs status 0.
     */
    fun isBiometricUsable(): Boolean = isBiometricAvailable() || isNoneEnrolled()
}
