package cm;

import com.velretec.mygrenton.view.qrscanner.QrScannerActivity;

/** What the application component does for QrScannerActivity (see QrScannerActivityBase). */
public interface InterfaceType {
  void injectQrScannerActivity(QrScannerActivity activity);
}
