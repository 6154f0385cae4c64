package com.velretec.mygrenton.view.settings

import M8.b_2
import adddevice.AddDeviceDialog
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import basefragment.BasePreferenceFragment
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import com.velretec.mygrenton.view.settings.intercom.IntercomSetupActivity
import com.velretec.mygrenton.view.settings.interfacesettings.InterfaceSettingsActivity
import com.velretec.mygrenton.view.settings.license.LicenseActivity
import com.velretec.mygrenton.view.settings.reorderiface.ReorderInterfaceActivity
import com.velretec.mygrenton.view.settings.secret.SecretSettingsActivity
import dialogs.DialogBuilder
import e.c_2
import java.util.Locale
import kotlinx.coroutines.launch
import settingsitems.PreferenceItem
import viewmodels.SettingsViewModel

/**
 * Settings screen. Its preference list and its navigation are both driven by flows from
 * SettingsViewModel.
 */
class SettingsFragment : BasePreferenceFragment() {

    private lateinit var viewModel: SettingsViewModel

    /**
     * Collects the setup-dialog click subscriptions, which are released in K0.
     */
    private val disposables = b_2()

    // ── Camera-permission launcher ──────────────────────────────────────────
    private val permissionLauncher = registerForActivityResult(
        c_2()
    ) { granted ->
        if (granted) {
            // Permission granted – open the QR scanner directly
            startActivity(Intent(requireContext(), QrScannerActivity::class.java))
        } else {
            Toast.makeText(
                requireContext().applicationContext,
                R.string.please_grant_permission_to_use_the_camera_to_scan_qr_codes,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /** Requests the camera permission and, on grant, jumps straight to the QR scanner. */
    private fun requestCameraPermission() {
        permissionLauncher.a(Manifest.permission.CAMERA)
    }

    // ── Navigation helpers ──────────────────────────────────────────────────

    internal fun openContactPage() {
        // Any default locale whose ISO 639-2 code contains "pol" gets the first page. Every other
        // locale falls through to the second.
        val localeLang3 = Locale.getDefault().isO3Language
        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
            data = when {
                localeLang3.contains("pol") -> Uri.parse("https://vendor-pl.example/kontakt/")
                else                        -> Uri.parse("https://vendor.example/contact/")
            }
        }
        // startActivity throws when no app can handle ACTION_VIEW. The exception is caught, and a
        // toast is shown instead.
        try {
            startActivity(browserIntent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.failed_to_open_contact, Toast.LENGTH_SHORT).show()
        }
    }

    internal fun openInterfaceSettings(interfaceId: Long) {
        val intent = Intent(requireContext(), InterfaceSettingsActivity::class.java).apply {
            // The ID is passed as a Long extra under the "interfaceId" key.
            putExtra("interfaceId", interfaceId)
        }
        startActivity(intent)
    }

    internal fun openLicense() {
        startActivity(Intent(requireContext(), LicenseActivity::class.java))
    }

    internal fun openReorderInterface() {
        startActivity(Intent(requireContext(), ReorderInterfaceActivity::class.java))
    }

    internal fun openSecretSettings() {
        startActivity(Intent(requireContext(), SecretSettingsActivity::class.java))
    }

    internal fun showSetupDialog() {
        val dialog = AddDeviceDialog(requireContext())
        dialog.create()
        // Each call adds another subscription. These accumulate until K0 disposes them all.
        disposables.c(
            dialog.optionClicks()
                .c0(::onSetupOptionSelected)
        )
        dialog.show()
    }

    // Gives the collectors access to the protected preference factory of the base class
    internal fun preferenceFor(item: PreferenceItem): Preference = createPreference(item)

    // ── Setup option handling ──

    private fun onSetupOptionSelected(option: AddDeviceDialog.SetupOption?) {
        // A null option is rejected with NoWhenBranchMatchedException, so callers must pass a
        // value.
        when (option) {
            AddDeviceDialog.SetupOption.SCAN_QR -> {
                // Ask for permission (or skip straight to scanner if already granted)
                requestCameraPermission()
            }
            AddDeviceDialog.SetupOption.ENTER_MANUALLY -> {
                // Follows the same rule as the first-run screen: when canEnterManually() is false,
                // only a toast is shown.
                if (viewModel.canEnterManually()) {
                    startActivity(Intent(B(), EnterManuallyActivity::class.java))
                } else {
                    Toast.makeText(
                        requireContext().applicationContext,
                        R.string.you_cant_play_demo_and_add_real_installation_at_the_same_time,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            AddDeviceDialog.SetupOption.CLOUD_URL -> {
                val context = requireContext()
                DialogBuilder(context).apply {
                    create()
                    setTitle(R.string.do_you_have_a_cloud_link)
                    setDismissible(false)
                    negativeButton(R.string.no) { dismiss() }
                    positiveButton(R.string.yes) {
                        dismiss()
                        // The input is forwarded unchecked under the "link" key, the same key the
                        // first-run screen uses.
                        val link = inputText()
                        val intent = Intent(this@SettingsFragment.B(), CloudLoadDataActivity::class.java)
                        val bundle = Bundle().apply { putString("link", link) }
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    show()
                }
            }
            null -> throw NoWhenBranchMatchedException()
        }
    }

    internal fun openIntercomSetup() {
        startActivity(Intent(requireContext(), IntercomSetupActivity::class.java))
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    override fun K0() {
        // Subscriptions are disposed before super.K0 runs.
        disposables.d()
        super.K0()
    }

    override fun Y0() {
        super.Y0()
        // onScreenShown and onScreenHidden are paired: one runs after super.Y0, the other before
        // super.b1.
        viewModel.onScreenShown()
    }

    override fun b1() {
        viewModel.onScreenHidden()
        super.b1()
    }

    override fun c1(view: View, bundle: Bundle?) {
        super.c1(view, bundle)
        // viewModel is assigned here, so the collectors and onSetupOptionSelected must not run
        // before c1.
        viewModel = ViewModelProvider(this, viewModelFactory()).get(SettingsViewModel::class.java)

        // Separate coroutines let the preference list and the view state collect independently, so
        // a suspended collector does not hold up the other.
        lifecycleScope
            .launch {
                viewModel.preferenceItems()
                    .collect(PreferenceListCollector(this@SettingsFragment))
            }
        lifecycleScope
            .launch {
                viewModel.viewState()
                    .collect(ViewStateCollector(this@SettingsFragment))
            }
    }

    companion object
}
