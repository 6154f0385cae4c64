/*
 * Inflates or wraps a ConstraintLayout-rooted layout holding frame containers, a close button, a
 * SurfaceView and an OverlayView, and exposes each through a final field. bind resolves the
 * children by ID in a fixed order and also exposes the root itself as layout. Both inflate
 * overloads end in bind, which fills every field or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.view.qrscanner.ui.OverlayView;

public final class QrScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flCamera;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Same object as rootView and getRoot(), taken by a cast rather than by ID.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final SurfaceView svCamera;

  @NonNull
  public final OverlayView vOverlay;

  private QrScannerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flCamera,
      @NonNull FrameLayout flStatus, @NonNull ImageButton ibClose,
      @NonNull ConstraintLayout layout, @NonNull SurfaceView svCamera,
      @NonNull OverlayView vOverlay) {
    this.rootView = rootView;
    this.flCamera = flCamera;
    this.flStatus = flStatus;
    this.ibClose = ibClose;
    this.layout = layout;
    this.svCamera = svCamera;
    this.vOverlay = vOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below attaches only when asked, so parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.activity_qr_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScannerBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Each step writes its ID to id before the search; if fl_camera and fl_status exist but
    // ib_close does not, the exception names ib_close.
    missingId: {
      id = R.id.fl_camera;
      FrameLayout flCamera = ViewBindings.findChildViewById(rootView, id);
      if (flCamera == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = ViewBindings.findChildViewById(rootView, id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      // The root becomes layout with no lookup and id is left unchanged; the cast sits after three
      // successful lookups, so a missing fl_camera is reported before a root of the wrong type
      // would throw ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.sv_camera;
      SurfaceView svCamera = ViewBindings.findChildViewById(rootView, id);
      if (svCamera == null) {
        break missingId;
      }

      id = R.id.v_overlay;
      // A view of another class under v_overlay fails the generic cast on assignment with
      // ClassCastException rather than yielding null.
      OverlayView vOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vOverlay == null) {
        break missingId;
      }

      return new QrScannerBinding((ConstraintLayout) rootView, flCamera, flStatus, ibClose, layout,
          svCamera, vOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
