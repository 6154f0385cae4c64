// Stand-in for the Detector of com.google.android.gms:play-services-vision, which no registry here
// serves (see stubs/README.md): only what the app calls, a detector that holds the processor set on
// it and hands it what it detects in each frame that the camera stand-in delivers.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class Detector<T> {
  private volatile Processor<T> processor;

  public void setProcessor(Processor<T> processor) {
    this.processor = processor;
  }

  /** The items found in one frame, by id. */
  protected abstract SparseArray<T> detect(Bitmap frame);

  /** One camera frame: its detections go to the processor, if one is set. */
  void receiveFrame(Bitmap frame) {
    Processor<T> target = processor;
    if (target != null) {
      target.receiveDetections(new Detections<>(detect(frame)));
    }
  }

  /** Receives the results of each frame. */
  public interface Processor<T> {
    void receiveDetections(Detections<T> detections);

    void release();
  }

  /** The items detected in one frame, by id. */
  public static class Detections<T> {
    private final SparseArray<T> detectedItems;

    public Detections(SparseArray<T> detectedItems) {
      this.detectedItems = detectedItems;
    }

    public SparseArray<T> getDetectedItems() {
      return detectedItems;
    }
  }
}
