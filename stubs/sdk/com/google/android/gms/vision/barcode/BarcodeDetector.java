// Stand-in for the BarcodeDetector of com.google.android.gms:play-services-vision, which no
// registry here serves (see stubs/README.md): only what the app calls; it holds the processor that
// the app sets and, when the formats asked for include QR codes, reads the QR codes in each frame
// with zxing (com.google.zxing:core), each code's text as a Barcode's rawValue.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class BarcodeDetector extends Detector<Barcode> {
  /** Barcode.QR_CODE, the one format that this stand-in reads (0 asks for all). */
  private static final int QR_CODE = 256;

  private final int formats;

  private BarcodeDetector(int formats) {
    this.formats = formats;
  }

  @Override
  protected SparseArray<Barcode> detect(Bitmap frame) {
    SparseArray<Barcode> found = new SparseArray<>();
    if (formats != 0 && (formats & QR_CODE) == 0) {
      return found;
    }
    int width = frame.getWidth();
    int height = frame.getHeight();
    int[] pixels = new int[width * height];
    frame.getPixels(pixels, 0, width, 0, 0, width, height);
    BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    try {
      for (Result code : new QRCodeMultiReader().decodeMultiple(image)) {
        Barcode barcode = new Barcode();
        barcode.rawValue = code.getText();
        found.append(found.size(), barcode);
      }
    } catch (NotFoundException none) {
      // No QR code in this frame.
    }
    return found;
  }

  public static class Builder {
    private int formats;

    public Builder(Context context) {
    }

    /** The formats to look for, Barcode's format bits (QR_CODE is 256). */
    public Builder setBarcodeFormats(int formats) {
      this.formats = formats;
      return this;
    }

    public BarcodeDetector build() {
      return new BarcodeDetector(formats);
    }
  }
}
