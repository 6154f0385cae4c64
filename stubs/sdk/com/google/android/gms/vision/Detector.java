// Stand-in for the Detector of com.google.android.gms:play-services-vision, which no registry here
// serves (see stubs/README.md): only what the app calls, a detector that holds the processor set on
// it.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
  private Processor<T> processor;

  public void setProcessor(Processor<T> processor) {
    this.processor = processor;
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
