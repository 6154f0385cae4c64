/*
 * Settings screen whose preference list and navigation are both driven by SettingsViewModel flows.
 * onViewCreated creates the view model and starts two collectors. PreferenceListCollector rebuilds
 * the preference screen for each list, and ViewStateCollector turns view states into calls to the
 * open and show methods here. The setup dialog sends the chosen option to the QR scanner through
 * the camera-permission launcher, to manual entry if the view model allows it, or to a cloud-link
 * input dialog. The view model is told when the screen is shown and hidden.
 */
package com.velretec.mygrenton.view.settings

import io.reactivex.disposables.CompositeDisposable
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
import activity.BaseSettingsFragment
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import com.velretec.mygrenton.view.settings.intercom.IntercomSetupActivity
import com.velretec.mygrenton.view.settings.interfacesettings.InterfaceSettingsActivity
import com.velretec.mygrenton.view.settings.license.LicenseActivity
import com.velretec.mygrenton.view.settings.reorderiface.ReorderInterfaceActivity
import com.velretec.mygrenton.view.settings.secret.SecretSettingsActivity
import app.dialog.InputDialog
import androidx.activity.result.contract.ActivityResultContracts
import java.util.Locale
import kotlinx.coroutines.launch
import app.settings.Setting
import viewmodels.SettingsViewModel

class SettingsFragment : BaseSettingsFragment() {

    private lateinit var viewModel: SettingsViewModel

    /**
     * Collects the setup-dialog click subscriptions, which are released in onDestroy.
     */
    private val disposables = CompositeDisposable()

    // ── Camera-permission launcher ──────────────────────────────────────────
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Permission granted – open the QR scanner directly
            startActivity(Intent(requireContext(), QrScannerActivity::class.java))
        } else {
            // On denial the scanner is not opened, and only this toast is shown.
            Toast.makeText(
                requireContext().applicationContext,
                R.string.please_grant_permission_to_use_the_camera_to_scan_qr_codes,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /** Requests the camera permission and, on grant, jumps straight to the QR scanner. */
    private fun requestCameraPermission() {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    // ── Navigation helpers ──────────────────────────────────────────────────

    internal fun openContactPage() {
        // Picks the contact page by the three-letter ISO language code. A Polish default locale
        // gives "pol" and the Polish page, and any other language gets the default page.
        val localeLang3 = Locale.getDefault().isO3Language
        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
            data = when {
                localeLang3.contains("pol") -> Uri.parse("https://vendor-pl.example/kontakt/")
                else                        -> Uri.parse("https://vendor.example/contact/")
            }
        }
        // startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for the
        // URI. The catch turns that, or any other exception, into a toast.
        try {
            startActivity(browserIntent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.failed_to_open_contact, Toast.LENGTH_SHORT).show()
        }
    }

    internal fun openInterfaceSettings(interfaceId: Long) {
        val intent = Intent(requireContext(), InterfaceSettingsActivity::class.java).apply {
            // The id is sent as a Long under the "interfaceId" extra key, so the receiving
            // activity has to read it with that key and type.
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
        // Each call adds another subscription. These accumulate until onDestroy disposes them all.
        disposables.add(
            dialog.optionClicks()
                .subscribe(::onSetupOptionSelected)
        )
        dialog.show()
    }

    // Gives the collectors access to the protected preference factory of the base class
    internal fun preferenceFor(item: Setting): Preference = createPreference(item)

    // ── Setup option handling ──

    private fun onSetupOptionSelected(option: AddDeviceDialog.SetupOption?) {
        // Each option leads to exactly one action. The permission launcher handles both the
        // already-granted and the not-yet-granted camera cases.
        when (option) {
            AddDeviceDialog.SetupOption.SCAN_QR -> {
                // Ask for permission (or skip straight to scanner if already granted)
                requestCameraPermission()
            }
            AddDeviceDialog.SetupOption.ENTER_MANUALLY -> {
                // Uses the same rule as the first-run screen: the view model decides, and a
                // refusal only shows a toast.
                if (viewModel.canEnterManually()) {
                    startActivity(Intent(requireContext(), EnterManuallyActivity::class.java))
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
                InputDialog(context).apply {
                    create()
                    setTitle(R.string.do_you_have_a_cloud_link)
                    setCancelable(false)
                    setNegativeButton(R.string.no) { dismiss() }
                    // The input is read after dismiss() and sent as the "link" extra without any
                    // check for an empty value.
                    setPositiveButton(R.string.yes) {
                        dismiss()
                        val link = getInputText()
                        val intent = Intent(this@SettingsFragment.requireContext(), CloudLoadDataActivity::class.java)
                        val bundle = Bundle().apply { putString("link", link) }
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    show()
                }
            }
            // A null option is not ignored but throws NoWhenBranchMatchedException inside the
            // click subscription.
            null -> throw NoWhenBranchMatchedException()
        }
    }

    internal fun openIntercomSetup() {
        startActivity(Intent(requireContext(), IntercomSetupActivity::class.java))
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    override fun onDestroy() {
        // Subscriptions are disposed before super.onDestroy runs.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // onScreenShown and onScreenHidden are paired: one runs after super.onResume, the other before
        // super.onStop.
        viewModel.onScreenShown()
    }

    override fun onStop() {
        viewModel.onScreenHidden()
        super.onStop()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // viewModel is assigned here, so the collectors and onSetupOptionSelected must not run
        // before onViewCreated.
        viewModel = ViewModelProvider(this, viewModelFactory()).get(SettingsViewModel::class.java)

        // Each flow gets its own coroutine, so a slow preference rebuild does not hold back
        // view-state handling. Both coroutines belong to the fragment's lifecycleScope and are
        // cancelled when the fragment is destroyed.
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
