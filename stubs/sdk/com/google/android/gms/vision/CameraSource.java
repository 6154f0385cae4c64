// Stand-in for the CameraSource of com.google.android.gms:play-services-vision, which no registry
// here serves (see stubs/README.md): the camera is a device, so this one keeps its state (started
// on a surface, stopped, released) and delivers no frames to its detector.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

public class CameraSource {
  private SurfaceHolder holder;
  private boolean released;

  private CameraSource() {
  }

  public CameraSource start(SurfaceHolder holder) {
    if (!released) {
      this.holder = holder;
    }
    return this;
  }

  public void stop() {
    holder = null;
  }

  public void release() {
    stop();
    released = true;
  }

  public static class Builder {
    public Builder(Context context, Detector<?> detector) {
    }

    public Builder setAutoFocusEnabled(boolean enabled) {
      return this;
    }

    public CameraSource build() {
      return new CameraSource();
    }
  }
}
