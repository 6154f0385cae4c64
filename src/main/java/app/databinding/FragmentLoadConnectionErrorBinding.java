/*
 * Binds the fragment_load_connection_error layout to final fields: three buttons, an image frame,
 * an image, three text views and two optional containers. inflate creates the layout, attaches it
 * to parent when asked, and calls bind on the root. bind looks up each required id beneath the
 * root and throws NullPointerException naming the first absent one. cl_left and cl_right may be
 * missing, and then their fields are null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

public final class FragmentLoadConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnectAgain;

  @NonNull
  public final Button btnEnterManually;

  @NonNull
  public final Button btnScanQr;

  /**
   * Null when cl_left is not part of the inflated tree.
   */
  @Nullable
  public final ConstraintLayout clLeft;

  /**
   * Null when cl_right is absent; this is checked apart from clLeft, so either can be null alone.
   */
  @Nullable
  public final ConstraintLayout clRight;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private: only bind creates instances, after it has checked the required views.
   */
  private FragmentLoadConnectionErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnectAgain, @NonNull Button btnEnterManually,
      @NonNull Button btnScanQr, @Nullable ConstraintLayout clLeft,
      @Nullable ConstraintLayout clRight, @NonNull FrameLayout flImage, @NonNull ImageView ivPhone,
      @NonNull TextView tvDescription, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConnectAgain = btnConnectAgain;
    this.btnEnterManually = btnEnterManually;
    this.btnScanQr = btnScanQr;
    this.clLeft = clLeft;
    this.clRight = clRight;
    this.flImage = flImage;
    this.ivPhone = ivPhone;
    this.tvDescription = tvDescription;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadConnectionErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params while still returning the root
    // itself, which bind needs.
    View root = inflater.inflate(R.layout.fragment_load_connection_error, parent, false);
    // parent is used here, so it must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static FragmentLoadConnectionErrorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Required lookups run in field order and the first null ends the block. For example, with
    // btn_scan_qr and tv_title both missing, id holds btn_scan_qr at the break.
    missingId: {
      id = R.id.btn_connect_again;
      Button btnConnectAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectAgain == null) {
        break missingId;
      }

      id = R.id.btn_enter_manually;
      Button btnEnterManually = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterManually == null) {
        break missingId;
      }

      id = R.id.btn_scan_qr;
      Button btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      // Optional views, may be null.
      ConstraintLayout clLeft = ViewBindings.findChildViewById(rootView, R.id.cl_left);
      // Neither optional lookup writes to id, so a later failure still reports the id of the
      // required view.
      ConstraintLayout clRight = ViewBindings.findChildViewById(rootView, R.id.cl_right);

      id = R.id.fl_image;
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentLoadConnectionErrorBinding((ConstraintLayout) rootView, btnConnectAgain,
          btnEnterManually, btnScanQr, clLeft, clRight, flImage, ivPhone, tvDescription, tvMessage,
          tvTitle);
    }
    // The message carries the full resource name of id, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view always surfaces as this exception and never as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
