/*
 * Collects an IPv4 address, port and six-digit token and passes them to LoadDataActivity as a
 * ConnectionData whose base URL is built from the address and port. Any text change in the three
 * fields re-runs the whole form check to enable the load button. Losing focus on the address or
 * port field shows or clears that field's error. Every Rx subscription is added to the base
 * class's disposables, and on a fresh start the address field is pre-filled with the local network
 * prefix.
 */
package com.velretec.mygrenton.view.entermanually

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import connection.ConnectionData
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.loaddata.LoadDataActivity
import app.core.IpAddressValidator
import app.core.NetworkAddressFinder
import androidx.core.content.res.ResourcesCompat
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import app.databinding.EnterManuallyBinding

class EnterManuallyActivity : EnterManuallyBaseActivity() {

    /**
     * Assigned in onCreate; getDecorRootView reads it, so calling that before inflation throws
     * Kotlin's uninitialized-property exception.
     */
    private lateinit var binding: EnterManuallyBinding

    private val ipErrorMessage: String by lazy {
        getString(R.string.err_invalid_ip)
    }

    private val portErrorMessage: String by lazy {
        getString(R.string.err_invalid_port)
    }

    override fun getDecorRootView(): ScrollView = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EnterManuallyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()

        getDisposables().add(
            binding.ibClose
                .clicks()
                .subscribe { onBackPressedDispatcher.onBackPressed() }
        )

        // A restored instance keeps the text the user typed instead of having it overwritten by
        // the prefix.
        if (savedInstanceState == null) {
            fillLocalIpPrefix()
        }

        getDisposables().add(
            binding.btnLoadInterface
                .clicks()
                .subscribe { openLoadDataScreen() }
        )

        // skipInitialValue drops the focus state emitted on subscription, so no error appears
        // before the user has touched the field.
        getDisposables().add(
            binding.etIpAddress
                .focusChanges()
                .skipInitialValue()
                .subscribe { validateIpAddress(it) }
        )

        getDisposables().add(
            binding.etPort
                .focusChanges()
                .skipInitialValue()
                .subscribe { validatePort(it) }
        )

        // textChanges also emits the current text on subscribe, so the button state is set as soon
        // as the screen opens.
        getDisposables().add(
            binding.etIpAddress
                .textChanges()
                .subscribe { checkEnableButton(it) }
        )

        getDisposables().add(
            binding.etPort
                .textChanges()
                .subscribe { checkEnableButton(it) }
        )

        getDisposables().add(
            binding.etToken
                .textChanges()
                .subscribe { checkEnableButton(it) }
        )

        val typeface = ResourcesCompat.getFont(this, R.font.sourcesanspro_regular)
        binding.tilIpAddress.typeface = typeface
        binding.tilPort.typeface = typeface
        binding.tilToken.typeface = typeface
    }

    /**
     * All three checks must pass; matches tests the whole token, so "12345" and "1234567" both
     * fail.
     */
    private fun isFormValid(): Boolean {
        return IpAddressValidator.isValidIpv4(binding.etIpAddress.text.toString()) &&
            IpAddressValidator.isValidPortString(binding.etPort.text.toString()) &&
            binding.etToken.text!!.matches(tokenRegex)
    }

    /**
     * The emitted text is ignored; every field is re-read, so an edit in one field can enable or
     * disable the button based on the others.
     */
    private fun checkEnableButton(text: CharSequence) {
        binding.btnLoadInterface.isEnabled = isFormValid()
    }

    // Pre-fills the IP field with the local network prefix (address up to the last dot).
    private fun fillLocalIpPrefix() {
        val localAddr = NetworkAddressFinder.findLocalIpv4Address()
        if (localAddr.isSiteLocalAddress) {
            val localIp = localAddr.hostAddress
            val prefix = localIp.substringBeforeLast(".") + "."
            binding.etIpAddress.setText(prefix)
            // Moves the cursor after the prefix so typing continues with the last octet.
            binding.etIpAddress.setSelection(binding.etIpAddress.text!!.length)
        }
    }

    private fun openLoadDataScreen() {
        val intent: Intent = Intent(this, LoadDataActivity::class.java)
            .putExtra(
                "connectionData",
                ConnectionData(
                    baseUrl =
                        "http://${binding.etIpAddress.text}:${binding.etPort.text.toString().toInt()}",
                    token = binding.etToken.text.toString(),
                    isFromScanner = false,
                ),
            )
        startActivity(intent)
        // Finishing removes this screen, so going back from the load screen does not return here.
        finish()
    }

    private fun validateIpAddress(hasFocus: Boolean) {
        // An error shows only after the field loses focus while non-empty; while focused or empty,
        // any error is cleared and the example hint is shown again.
        if (hasFocus.not() && binding.etIpAddress.length() > 0) {
            if (IpAddressValidator.isValidIpv4(binding.etIpAddress.text.toString())) {
                binding.tilIpAddress.isErrorEnabled = false
                binding.tvIpAddressExample.visibility = View.VISIBLE
            } else {
                binding.tvIpAddressExample.visibility = View.GONE
                binding.tilIpAddress.error = ipErrorMessage
            }
        } else {
            binding.tilIpAddress.isErrorEnabled = false
            binding.tvIpAddressExample.visibility = View.VISIBLE
        }
    }

    private fun validatePort(hasFocus: Boolean) {
        if (hasFocus.not() && binding.etPort.length() > 0) {
            // Non-numeric or out-of-Int-range text gives null, which is not equal to true, so the
            // error is shown.
            if (binding.etPort.text.toString().toIntOrNull()?.let { IpAddressValidator.isValidPortNumber(it) } == true) {
                binding.tilPort.error = null
            } else {
                binding.tilPort.error = portErrorMessage
            }
        } else {
            binding.tilPort.error = null
        }
    }

    companion object {
        private val tokenRegex: Regex = Regex("\\d{6}")
    }
}
