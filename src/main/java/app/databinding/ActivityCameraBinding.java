/*
 * Binds the six views of the activity_camera layout to final fields, all of them required. inflate
 * creates the layout, optionally attaches it to a parent, and hands the root to bind. bind looks
 * up each id under the root and either builds the holder or throws NullPointerException naming the
 * first id it could not find. getRoot returns the ConstraintLayout passed to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRetry;

  /**
   * A ConstraintLayout Group is looked up by id like any other view. It is required, so bind fails
   * if the layout lacks g_error.
   */
  @NonNull
  public final Group gError;

  @NonNull
  public final ImageView ibClose;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivStreamError;

  @NonNull
  public final TextView tvError;

  private ActivityCameraBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRetry,
      @NonNull Group gError, @NonNull ImageView ibClose, @NonNull ImageView ivCamera,
      @NonNull ImageView ivStreamError, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.gError = gError;
    this.ibClose = ibClose;
    this.ivCamera = ivCamera;
    this.ivStreamError = ivStreamError;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params; attaching happens below, so inflate
    // returns the new root rather than parent.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Lookups run in the listed order. If btn_retry and tv_error are both absent, the exception
    // names btn_retry.
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.g_error;
      Group gError = ViewBindings.findChildViewById(rootView, id);
      if (gError == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageView ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_stream_error;
      ImageView ivStreamError = ViewBindings.findChildViewById(rootView, id);
      if (ivStreamError == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityCameraBinding((ConstraintLayout) rootView, btnRetry, gError, ibClose,
          ivCamera, ivStreamError, tvError);
    }
    // The resource name in the message comes from the last id stored before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
