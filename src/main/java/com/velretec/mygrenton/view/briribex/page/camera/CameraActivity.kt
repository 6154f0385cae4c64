/*
 * Plays an RTSP camera stream whose URL comes from the launching intent and shows each frame in an
 * image view. The stream starts in onResume and its subscription is disposed in onPause, so
 * playback runs only while the activity is in the foreground. Build and stream failures go to one
 * handler that shows an error overlay. On destroy the client's last packet is cached under the
 * stream URL. The activity also closes whenever the PIN view model's state reports enabled.
 */
package com.velretec.mygrenton.view.briribex.page.camera

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.velretec.mygrenton.R
import com.velretec.mygrenton.camera_streaming.exception.UnsupportedCodec
import app.core.dpToPx
import app.databinding.ActivityCameraBinding
import imagecache.ImageCache
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import rtsp.RtspStreamClient
import app.viewmodel.PinViewModel

class CameraActivity : CameraBaseActivity() {

    private lateinit var binding: ActivityCameraBinding

    private val viewModel: PinViewModel by viewModels()

    @Inject
    lateinit var imageCache: ImageCache
    private var streamClient: RtspStreamClient? = null
    private var streamUrl: String? = null
    private var streamSubscription: Disposable? = null
    /**
     * A themeResId extra other than -1 replaces the base theme and is stored through setThemeResId
     * as well as applied.
     */
    override fun applyThemeOnCreate() {
        val themeRes = intent.getIntExtra("themeResId", -1)
        if (themeRes != -1) {
            setThemeResId(themeRes)
            setTheme(themeRes)
        } else {
            super.applyThemeOnCreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeOnCreate()
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupEdgeToEdge()
        binding.ibClose.setOnClickListener(::onCloseClicked)
        binding.btnRetry.setOnClickListener(::onRefreshClicked)

        // When the URL extra is missing this calls finish, but onCreate carries on; streamUrl
        // stays null, so startStream returns without connecting.
        readStreamUrl()
        lifecycleScope.launch {
            viewModel.state
                .collect { dataState ->
                    if (dataState.enabled) {
                        finish()
                    }
                }
        }
    }

    override fun onPause() {
        streamSubscription?.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        startStream()
    }

    override fun onDestroy() {
        val url = streamUrl
        val codecViewer = streamClient
        if (url != null && codecViewer != null) {
            // Save snapshot to cache
            codecViewer.readPacket()?.let { packet -> imageCache.saveImage(url, packet) }
        }
        super.onDestroy()
    }

    override fun onStop() {
        viewModel.verifyPin()
        super.onStop()
    }

    private fun readStreamUrl() {
        val url = intent.extras?.getString("streamURL")
        if (url != null) {
            streamUrl = url
        } else {
            // Error, no stream URL was sent
            Logger.log("Stream url not found!")
            finish()
        }
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    private fun onRefreshClicked(v: View) {
        streamSubscription?.dispose()
        startStream()
    }

    private fun startStream() {
        // Returns early while a live subscription exists, so a repeated call does not open a
        // second stream. onPause and onRefreshClicked dispose it first, so the next call
        // reconnects.
        streamSubscription?.takeUnless { it.isDisposed }?.let {
            return
        }
        val url = streamUrl ?: return

        binding.gError.visibility = View.GONE

        try {
            val codecViewer = RtspStreamClient.Builder().setUrl(url).build()
            this.streamClient = codecViewer
            // Frames are observed on the main thread because they go straight into the image view.
            // A stream error ends the subscription and is passed to handleStreamError.
            streamSubscription = codecViewer.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { binding.ivCamera.setImageBitmap(it) },
                    { throwable -> this.handleStreamError(throwable) }
                )
        } catch (ex: Exception) {
            handleStreamError(ex)
        }
    }

    /**
     * Unsupported codecs get their own message. Any other error shows the generic message plus a
     * short toast of its localized text when that text is not blank. In both cases the image is
     * cleared and the error group made visible.
     */
    private fun handleStreamError(error: Throwable) {
        Logger.logError(error, "Error during camera stream")
        val message: String
        if (error is UnsupportedCodec) {
            message = getString(R.string.err_unsupported_codec)
        } else {
            message = getString(R.string.err_something_wrong)
            error.localizedMessage
                ?.takeIf { it.isNotBlank() }
                ?.also { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        }
        binding.ivCamera.setImageBitmap(null)
        binding.tvError.text = message
        binding.gError.visibility = View.VISIBLE
    }

    /**
     * The typeMask argument is ignored in favour of a freshly computed mask, and with no mask the
     * margins stay as they are. Otherwise the close button sits 16 dp inside the system bars: with
     * a 24 px top inset and 16 dp converting to 32 px, the top margin becomes 56 px.
     */
    override fun applyInsets(rootView: View, insets: WindowInsetsCompat, typeMask: Int?) {
        val typeMask: Int? = computeInsetsTypeMask(false, false)
        val hasTypeMask = typeMask != null
        if (!hasTypeMask) {
            return
        }

        val systemBarInsets = insets.getInsets(typeMask!!)

        binding.ibClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            val defaultMargin = dpToPx(16, this@CameraActivity)

            this.topMargin = systemBarInsets.top + defaultMargin
            this.leftMargin = systemBarInsets.left + defaultMargin
        }
    }

    override fun getDecorRootView(): ConstraintLayout {
        return binding.root
    }

    /**
     * Both bar appearance flags are fixed to true through the companion constants.
     */
    override val isStatusBarLight: Boolean
        get() = SHOW_STATUS_BAR

    override val isNavigationBarLight: Boolean
        get() = SHOW_NAVIGATION_BAR

    companion object {

        private const val SHOW_STATUS_BAR = true
        private const val SHOW_NAVIGATION_BAR = true
    }
}
