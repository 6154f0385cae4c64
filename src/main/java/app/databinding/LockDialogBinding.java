/*
 * Binds the text-entry lock dialog layout. It exposes the positive and negative buttons, the title
 * and message text, and a Material TextInputLayout with its TextInputEditText. Callers either
 * inflate a fresh tree, which then goes through bind, or call bind on an existing one. bind
 * resolves all six children by id and returns the holder, or throws naming the first id it could
 * not resolve.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LockDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextInputEditText etText;

  @NonNull
  public final TextInputLayout tilText;

  @NonNull
  public final TextView tvTitle;

  private LockDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull TextView dialogMessage,
      @NonNull TextInputEditText etText, @NonNull TextInputLayout tilText,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.dialogMessage = dialogMessage;
    this.etText = etText;
    this.tilText = tilText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_interface_lock, parent, false);
    // When attachToParent is true, the root is added as the parent's last child. The method still
    // returns the binding, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      // The edit text and the layout that wraps it are looked up separately, each by its own id.
      // et_text is searched first, so if both are absent the error names et_text.
      id = R.id.et_text;
      TextInputEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.til_text;
      TextInputLayout tilText = ViewBindings.findChildViewById(rootView, id);
      if (tilText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast is checked only now, after all six children were found. A root
      // of another type fails with ClassCastException.
      return new LockDialogBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
          dialogMessage, etText, tilText, tvTitle);
    }
    // The message carries the full resource name. For example, it ends in id/til_text when only
    // the input layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
