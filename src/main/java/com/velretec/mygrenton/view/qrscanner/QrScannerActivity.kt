/*
 * Scans QR codes with the camera and, once one decodes to a valid result, opens LoadDataActivity
 * with connection data built from it and finishes. On create or resume the camera starts if
 * permission is held and no camera subscriptions are live; otherwise a permission request with
 * code 987 leads either to startCamera or to a toast and finish. startCamera binds a CameraSource
 * to the preview surface and sends throttled detections through the view model's decoder into
 * handleValidation on the main thread. A ScannerState drives the overlay frame colour and the
 * status banner, and onPause clears the camera subscriptions and releases the camera so a later
 * resume can rebuild both.
 */
package com.velretec.mygrenton.view.qrscanner

import timber.log.Timber

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import app.ui.banner.BannerFragment
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.loaddata.LoadDataActivity
import com.velretec.mygrenton.view.qrscanner.qr.QrData
import connection.ConnectionData
import app.core.SurfaceTarget
import app.core.dpToPx
import app.core.observeDetections
import app.core.observeSurface
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.Disposables
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.databinding.QrScannerBinding
import qrscan.QrScanResult
import qrscan.QrScanViewModel
import java.util.concurrent.TimeUnit

class QrScannerActivity :
    QrScannerActivityBase() {
    companion object

    private val viewModel by viewModels<QrScanViewModel>()
    private lateinit var binding: QrScannerBinding
    /**
     * Holds the camera subscriptions and the delayed navigation; an empty container is the sign
     * that the camera is not running, which onCreate and onResume check before starting it.
     */
    private val disposables = CompositeDisposable()

    /**
     * The pending timer that returns the screen to its initial state; each detection replaces it,
     * and a success or onPause disposes of it.
     */
    private var scanSubscription: Disposable? = null
    /**
     * Starts as InvalidState so that the first setState(InitialState) differs in class and really
     * updates the overlay and banner.
     */
    private var state: ScannerState = ScannerState.InvalidState()
    private var barcodeScanner: CameraSource? = null

    override val isFullscreen: Boolean = true

    override fun getDecorRootView(): ConstraintLayout = binding.root

    /**
     * Applies window insets to the close button.
     */
    override fun applyInsets(rootView: View, insets: WindowInsetsCompat, mask: Int?) {
        super.applyInsets(rootView, insets, mask)
        // When the mask is null the close button keeps its margins. Otherwise, for example, a top
        // bar inset of 72 px and a spacing of 48 px give a top margin of 120 px.
        computeInsetsTypeMask(false, false)?.let {
            val systemBars = insets.getInsets(it)
            val closeButtonLayoutParams = binding.ibClose.layoutParams as ViewGroup.MarginLayoutParams
            val spacing = dpToPx(16, this)
            closeButtonLayoutParams.topMargin = systemBars.top + spacing
            closeButtonLayoutParams.leftMargin = systemBars.left + spacing
            // Assigning the params back makes the view lay itself out again with the new margins.
            binding.ibClose.layoutParams = closeButtonLayoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()

        binding = QrScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()

        getDisposables().add(
            binding.ibClose
                .clicks()
                .subscribe {
                    onBackPressedDispatcher.onBackPressed()
                },
        )

        if (viewModel.hasCameraPermission() && disposables.size() == 0) {
            startCamera()
        } else {
            // The answer to this request arrives in onRequestPermissionsResult under the same code
            // 987.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 987)
        }
    }

    override fun onPause() {
        // Clears the camera subscriptions and releases the camera before the reset timer is
        // dropped, so nothing keeps feeding the paused screen.
        stopScanning()
        scanSubscription?.dispose()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Pairs each requested permission with its grant result. If CAMERA is missing, for example
        // because the arrays are empty, the lookup gives null and counts as a denial.
        val permissionResults = permissions.zip(grantResults.toTypedArray()).toMap()
        when (requestCode) {
            987 -> {
                if (permissionResults[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED) {
                    startCamera()
                } else {
                    showCameraDenied()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.hasCameraPermission() && disposables.size() == 0) {
            startCamera()
        }

        val availability =
            viewModel.observeAvailability()
                .subscribeOn(Schedulers.io())
                .subscribe {
                    requestCameraPermission(it)
                }
        // The base's disposables are RxJava 2 ones; this RxJava 3 subscription is disposed of with
        // them.
        getDisposables().add(Disposables.fromAction(availability::dispose))
    }

    /**
     * The isActive flag allows only one navigation per ValidState instance. A second success
     * within the one-second delay keeps the same instance, because setState ignores a state of the
     * same class, so it finds isActive false and opens nothing.
     */
    private fun handleValidation(validationResult: QrScanResult) {
        if (validationResult is QrScanResult.Success) {
            setState(ScannerState.ValidState())
            // Cancels the reset timer so the valid banner is not replaced while navigation is
            // pending.
            scanSubscription?.dispose()
            if (state.isActive) {
                state.isActive = false
                disposables.add(
                    Completable.complete()
                        .delay(1L, TimeUnit.SECONDS)
                        .subscribe {
                            openLoadData(validationResult.qrData)
                        },
                )
            }
        } else {
            setState(ScannerState.InvalidState())
        }
    }

    private fun openLoadData(qrData: QrData) {
        Intent(this, LoadDataActivity::class.java)
            .putExtra(
                "connectionData",
                ConnectionData(qrData.baseUrl, qrData.hash, true),
            ).also {
                startActivity(it)
            }
        // Finishes the scanner so that going back from LoadDataActivity does not return to it.
        finish()
    }

    private fun showCameraDenied() {
        runOnUiThread {
            showPermissionDeniedToast()
        }
        // The toast is posted first, then the activity finishes without waiting for it.
        finish()
    }

    private fun showPermissionDeniedToast() {
        Toast
            .makeText(
                applicationContext,
                getString(R.string.err_no_camera_permission),
                Toast.LENGTH_SHORT,
            ).show()
    }

    // Any result other than 0 is shown in an error dialog.
    private fun requestCameraPermission(result: Int?) {
        if (result == null || result != 0) {
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, result!!, 4935)
        }
    }

    private fun startCamera() {
        val detector = BarcodeDetector.Builder(applicationContext)
            .setBarcodeFormats(256)
            .build()
        // Kept in a field so the surface subscription can attach it and stopScanning can release
        // it.
        barcodeScanner =
            CameraSource.Builder(applicationContext, detector)
                .setAutoFocusEnabled(true)
                .build()

        // Each surface the holder emits gets the current CameraSource dispatched to it.
        disposables.add(
            binding.svCamera.holder
                .observeSurface()
                .subscribeOn(Schedulers.io())
                .subscribe {
                    attachScanner(it)
                },
        )
        // throttleFirst lets through at most one detection per second; for detections at 0, 300
        // and 1200 ms, only those at 0 and 1200 pass. A decode that yields an empty Maybe is
        // dropped, so it neither resets the timer nor changes the state.
        disposables.add(
            detector
                .observeDetections()
                .subscribeOn(Schedulers.io())
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .flatMapMaybe(::lookupScannedCode)
                .doOnNext {
                    onDetectionTick()
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(::handleValidation),
        )

        runOnUiThread {
            showPreview()
        }
    }

    private fun onDetectionTick() {
        scheduleStateReset()
    }

    private fun showPreview() {
        binding.svCamera.visibility = View.VISIBLE
        setState(ScannerState.InitialState())
    }

    private fun attachScanner(it: SurfaceTarget) {
        barcodeScanner?.let { scanner -> it.dispatch(scanner) }
    }

    private fun lookupScannedCode(it: Barcode): Maybe<QrScanResult> = viewModel.decodeQr(it.rawValue)

    /**
     * clear, unlike dispose, leaves the container usable, so a later startCamera can add new
     * subscriptions that stay live.
     */
    private fun stopScanning() {
        if (disposables.size() != 0) {
            disposables.clear()
        }
        barcodeScanner?.release()
    }

    /**
     * Each decoded detection restarts the two-second timer. For example, an invalid code at t=0
     * with no further codes shows the invalid banner until t=2 s and then the initial one.
     */
    private fun scheduleStateReset() {
        scanSubscription?.dispose()
        scanSubscription =
            Completable.complete()
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    resetToInitial()
                }
    }

    private fun resetToInitial() {
        setState(ScannerState.InitialState())
    }

    /**
     * States are compared by class, not by instance, so a repeated state of the same kind neither
     * animates the banner again nor replaces the current instance and its isActive flag.
     */
    private fun setState(newState: ScannerState) {
        Timber.d("current: ${state.javaClass}, new: ${newState.javaClass}")
        if (state.javaClass != newState.javaClass) {
            state = newState
            binding.vOverlay.setFrameColor(state.colorRes)
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                ).replace(R.id.fl_status, state.label.value)
                .commit()
        }
    }

    /**
     * Bundles each scanner state's overlay colour and banner. The banner is lazy, so a fragment is
     * built only when setState applies that state. isActive is mutable so that a success can mark
     * itself as used.
     */
    private sealed class ScannerState(
        var isActive: Boolean,
        @ColorRes val colorRes: Int,
        val label: Lazy<BannerFragment>,
    ) {
        class InitialState : ScannerState(
            false,
            R.color.camera_preview_initial,
            lazy {
                BannerFragment.newInstance(
                    R.drawable.ic_qr_code,
                    R.string.tv_qr_scan,
                    title = false,
                )
            },
        )

        /**
         * The only state created active; handleValidation switches it off once navigation is
         * scheduled.
         */
        class ValidState : ScannerState(
            true,
            R.color.camera_preview_qr_valid,
            lazy {
                BannerFragment.newInstance(
                    R.drawable.ic_ok,
                    R.string.tv_qr_correct,
                    title = true,
                )
            },
        )

        class InvalidState : ScannerState(
            false,
            R.color.camera_preview_qr_invalid,
            lazy {
                BannerFragment.newInstance(
                    R.drawable.ic_error,
                    R.string.tv_qr_invalid,
                    title = true,
                )
            },
        )
    }
}
