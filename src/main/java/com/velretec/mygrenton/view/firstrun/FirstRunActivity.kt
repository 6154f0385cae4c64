/*
 * First-run screen that lets the user open the demo, scan a QR code, enter an installation
 * manually, read more, or load data from a cloud link. onCreate inflates the binding, creates the
 * FirstRunViewModel and wires each button to a handler, adding the RxView click subscriptions to
 * the base class's disposables. The camera button is shown only when the camera permission is
 * missing at onCreate. Its request result comes back through onRequestPermissionsResult, which
 * starts the QR scanner when the permission is granted. The view model decides whether manual
 * entry is allowed.
 */
package com.velretec.mygrenton.view.firstrun

import timber.log.Timber

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.jakewharton.rxbinding2.view.RxView
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.demo.DemoLauncherActivity
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.learnmore.LearnMoreActivity
import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import app.databinding.FirstRunBinding
import app.dialog.InputDialog
import app.permission.PermissionChecker
import viewmodels.FirstRunViewModel

class FirstRunActivity : BaseActivity() {

    private lateinit var binding: FirstRunBinding
    private lateinit var viewModel: FirstRunViewModel

    /**
     * binding is lateinit, so calling getDecorRootView() before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getDecorRootView(): ConstraintLayout = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        // enableEdgeToEdge is called before super.onCreate. setupEdgeToEdge is called after
        // setContentView, once binding.root is the content view.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = FirstRunBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setupEdgeToEdge()

        // viewModel must be assigned before any click can arrive, because onEnterManuallyClicked
        // reads it.
        viewModel = ViewModelProvider(this, viewModelFactory).get(FirstRunViewModel::class.java)
        viewModel.initialize()

        getDisposables().apply {
            add(
                RxView.clicks(binding.demoButton)
                    .subscribe(::openDemoLauncher)
            )
            // The permission is checked only here. If it is granted later through the button, the
            // button and text keep their missing-permission state until onCreate runs again.
            if (!PermissionChecker(this@FirstRunActivity).hasPermission(Manifest.permission.CAMERA)) {
                binding.button.visibility = View.VISIBLE
                binding.scanHereText.setText(R.string.this_application_will_fail_to_start_without_camera_permission)
                binding.button.setOnClickListener(::requestCameraPermission)
            } else {
                binding.button.visibility = View.GONE
                binding.scanHereText.setText(R.string.if_you_have_a_qr_code_scan_it_with_camera)
            }
            add(
                RxView.clicks(binding.enterManuallyButton)
                    .subscribe(::onEnterManuallyClicked)
            )
            add(
                RxView.clicks(binding.learnMoreButton)
                    .subscribe(::openLearnMore)
            )
            add(
                RxView.clicks(binding.cloudLinkButton)
                    .subscribe(::showCloudLinkDialog)
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Pairs each requested permission with its result by index, and a permission listed twice
        // keeps its last result. A request that ends with empty arrays leaves the map empty.
        val permissionMap = permissions.zip(grantResults.toTypedArray()).toMap()
        when (requestCode) {
            // Request code used for the camera permission
            987 -> {
                // A missing CAMERA entry gives null, which fails this check and takes the logging
                // branch.
                if (permissionMap[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(this@FirstRunActivity, QrScannerActivity::class.java)
                    startActivity(intent)
                } else {
                    Timber.d("Camera permission not granted")
                }
            }
        }
    }

    private fun openDemoLauncher(@Suppress("UNUSED_PARAMETER") any: Any) {
        val intent = Intent(this@FirstRunActivity, DemoLauncherActivity::class.java)
        startActivity(intent)
    }

    private fun requestCameraPermission(view: View) {
        val permission = arrayOf(Manifest.permission.CAMERA)
        // 987 must match the request code handled in onRequestPermissionsResult, or the result is
        // ignored.
        requestPermissions(permission, 987)
    }

    private fun onEnterManuallyClicked(@Suppress("UNUSED_PARAMETER") any: Any) {
        // When the view model refuses manual entry, the screen is not opened and only a short
        // toast is shown.
        if (viewModel.canEnterManually()) {
            val intent = Intent(this@FirstRunActivity, EnterManuallyActivity::class.java)
            startActivity(intent)
        } else {
            Toast.makeText(
                applicationContext,
                R.string.you_cant_play_demo_and_add_real_installation_at_the_same_time,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    private fun openLearnMore(@Suppress("UNUSED_PARAMETER") any: Any) {
        val intent = Intent(this@FirstRunActivity, LearnMoreActivity::class.java)
        startActivity(intent)
    }

    private fun showCloudLinkDialog(@Suppress("UNUSED_PARAMETER") any: Any) {
        InputDialog(this).apply {
            create()
            setTitle(R.string.do_you_have_a_cloud_link)
            // With cancel disabled, the dialog closes only through its yes or no button.
            setCancelable(false)
            setNegativeButton(R.string.no) {
                dismiss()
            }
            setPositiveButton(R.string.yes) {
                dismiss()
                // The typed text is read after dismiss() and passed on unchanged, even when empty,
                // as the "link" extra that CloudLoadDataActivity receives.
                val link = getInputText().toString()
                val intent = Intent(this@FirstRunActivity, CloudLoadDataActivity::class.java)
                val bundle = Bundle().apply {
                    putString("link", link)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }
            show()
        }
    }

    companion object

}
