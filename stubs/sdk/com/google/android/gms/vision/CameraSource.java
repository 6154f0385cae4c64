// Stand-in for the CameraSource of com.google.android.gms:play-services-vision, which no registry
// here serves (see stubs/README.md): the camera is a device, so what it sees is the picture that a
// run sets in `picture`. Started on a surface, it hands that picture to its detector as the
// camera's frames (ten a second, on its own thread) until it is stopped or released; with no
// picture set it delivers nothing.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

public class CameraSource {
  /** What the camera sees; null: no frames. */
  public static volatile Bitmap picture;

  private final Detector<?> detector;
  private volatile Thread frames;
  private boolean released;

  private CameraSource(Detector<?> detector) {
    this.detector = detector;
  }

  public synchronized CameraSource start(SurfaceHolder holder) {
    if (!released && frames == null) {
      frames = new Thread(this::deliverFrames, "camera-source-frames");
      frames.setDaemon(true);
      frames.start();
    }
    return this;
  }

  public synchronized void stop() {
    if (frames != null) {
      frames.interrupt();
      frames = null;
    }
  }

  public synchronized void release() {
    stop();
    released = true;
  }

  private void deliverFrames() {
    while (frames == Thread.currentThread()) {
      Bitmap seen = picture;
      if (seen != null) {
        detector.receiveFrame(seen);
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException stopped) {
        return;
      }
    }
  }

  public static class Builder {
    private final Detector<?> detector;

    public Builder(Context context, Detector<?> detector) {
      this.detector = detector;
    }

    public Builder setAutoFocusEnabled(boolean enabled) {
      return this;
    }

    public CameraSource build() {
      return new CameraSource(detector);
    }
  }
}
