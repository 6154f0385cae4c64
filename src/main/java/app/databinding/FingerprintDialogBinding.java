/*
 * Binds the fingerprint lock dialog layout to seven typed child views: two buttons, an image,
 * three text views and an inner ConstraintLayout. inflate builds the tree from the layout resource
 * and passes its root to bind. bind fetches each child by id in declaration order and stops at the
 * first one that is absent. A successful bind returns a holder whose final fields are set once and
 * never reassigned.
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

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FingerprintDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final ImageView fingerprintIcon;

  @NonNull
  public final TextView fingerprintText;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout messageRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button usePin;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private FingerprintDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNegative, @NonNull ImageView fingerprintIcon,
      @NonNull TextView fingerprintText, @NonNull TextView message,
      @NonNull ConstraintLayout messageRoot, @NonNull TextView tvTitle,
      @NonNull Button usePin) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.fingerprintIcon = fingerprintIcon;
    this.fingerprintText = fingerprintText;
    this.message = message;
    this.messageRoot = messageRoot;
    this.tvTitle = tvTitle;
    this.usePin = usePin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerprintDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root LayoutParams that match the parent, and
    // keeps the inflated view, not the parent, as the return value.
    View root = inflater.inflate(R.layout.dialog_interface_lock_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerprintDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order. If both message and tv_title were missing, the error would name
    // message, because the first null breaks out before tv_title is tried.
    missingId: {
      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.fingerprintIcon;
      ImageView fingerprintIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.fingerprintText;
      TextView fingerprintText = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintText == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageRoot;
      ConstraintLayout messageRoot = ViewBindings.findChildViewById(rootView, id);
      if (messageRoot == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.use_pin;
      Button usePin = ViewBindings.findChildViewById(rootView, id);
      if (usePin == null) {
        break missingId;
      }

      // The child checks never test the root's class, so a root of another type throws
      // ClassCastException here instead of the missing-view message.
      return new FingerprintDialogBinding((ConstraintLayout) rootView, btnNegative, fingerprintIcon,
          fingerprintText, message, messageRoot, tvTitle, usePin);
    }
    // If btn_negative is found but fingerprintIcon is not, id still holds the fingerprintIcon
    // resource, and the message ends with id/fingerprintIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
