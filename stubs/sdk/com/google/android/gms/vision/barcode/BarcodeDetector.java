// Stand-in for the BarcodeDetector of com.google.android.gms:play-services-vision, which no
// registry here serves (see stubs/README.md): only what the app calls; it holds the processor that
// the app sets and decodes no frames (the camera stand-in delivers none).
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
  private BarcodeDetector() {
  }

  public static class Builder {
    public Builder(Context context) {
    }

    /** The formats to look for (Barcode.QR_CODE is 256); this stand-in decodes none. */
    public Builder setBarcodeFormats(int formats) {
      return this;
    }

    public BarcodeDetector build() {
      return new BarcodeDetector();
    }
  }
}
