/*
 * Backs a QR scanning screen: it loads a count from the reading provider off the main thread,
 * checks the camera permission, and turns raw scanned text into a QrScanResult by lenient JSON
 * parsing.
 */
package qrscan

import android.Manifest
import androidx.lifecycle.ViewModel
import app.permission.PermissionChecker
import app.status.ReadingProvider
import com.velretec.mygrenton.view.qrscanner.qr.QrData
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger

class QrScanViewModel(
    private val playServicesRepository: ReadingProvider,
    private val moshi: Moshi,
    private val permissionRepository: PermissionChecker
) : ViewModel() {

    fun observeAvailability(): Single<Int> {
        // Loading and logging run on the io scheduler, and the result is delivered on the main
        // thread.
        return playServicesRepository.loadCount()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { logAvailability(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun logAvailability(integer: Int?) {
        Logger.debug("isAvailable(): $integer")
    }

    fun hasCameraPermission(): Boolean {
        return permissionRepository.hasPermission(
            Manifest.permission.CAMERA
        )
    }

    fun decodeQr(qrValue: String): Maybe<QrScanResult> {
        Logger.debug(qrValue)
        return Maybe.fromCallable {
            parseQrData(qrValue)
        }
    }

    /**
     * Any parse error, including a null result failing the non-null assertion, becomes Failure
     * instead of an error signal, so the Maybe always emits a value.
     */
    private fun parseQrData(qrValue: String): QrScanResult {
        return try {
            val result = moshi.adapter(QrData::class.java).lenient().fromJson(qrValue)
            QrScanResult.Success(result!!)
        } catch (error: Exception) {
            Logger.error(error)
            QrScanResult.Failure
        }
    }
}
