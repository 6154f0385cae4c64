// Stand-in for the Barcode of com.google.android.gms:play-services-vision, which no registry here
// serves (see stubs/README.md): only the raw value that the app reads.
package com.google.android.gms.vision.barcode;

public class Barcode {
  public String rawValue;
}
