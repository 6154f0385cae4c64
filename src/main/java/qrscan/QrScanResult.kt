/*
 * Outcome of decoding scanned text: parsed data, or one shared failure.
 */
package qrscan

import com.velretec.mygrenton.view.qrscanner.qr.QrData

sealed class QrScanResult {
    class Success(val qrData: QrData) : QrScanResult()
    object Failure : QrScanResult()
}
