package app.dalnora

import android.content.Context
import com.velretec.mygrenton.R
import r.e_2
import r.f_2

class BiometricAuthenticator(
    private val context: Context,
    private val biometricManager: e_2
) {
    /**
     * Both status checks compare against this single call, so both use the same 15 that
     * createPromptInfo passes.
     */
    private fun getAuthStatus(): Int = biometricManager.a(15)

    private fun isNoneEnrolled(): Boolean = getAuthStatus() == 11

    fun createPromptInfo(): f_2.d_2 = f_2.d_2.a_2()
        .d(context.getString(R.string.fingerprint_body))
        .c(context.getText(R.string.cancel))
        .b(15)
        .a()

    fun isBiometricAvailable(): Boolean = getAuthStatus() == 0
    /**
     * Status 11 also counts as usable, unlike isBiometricAvailable.
     */
    fun isBiometricUsable(): Boolean = isBiometricAvailable() || isNoneEnrolled()
}
