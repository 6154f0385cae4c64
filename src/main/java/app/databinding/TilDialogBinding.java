/*
 * Holds typed references to the til_dialog layout: two buttons, a title, a TextInputLayout and a
 * TextInputEditText, all under a ConstraintLayout root. The one-argument inflate forwards to the
 * full inflate, which inflates the layout and passes the root to bind. bind resolves the five
 * views in order and throws a NullPointerException naming the first missing id.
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

@SuppressWarnings("all")
public final class TilDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * The field names differ from the ids: editText comes from et_text, and textInputLayout comes
   * from til_text.
   */
  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView title;

  private TilDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull TextInputEditText editText,
      @NonNull TextInputLayout textInputLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.editText = editText;
    this.textInputLayout = textInputLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TilDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TilDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself. The addView below is
    // the only attaching step, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.til_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TilDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // The btn_negative, btn_positive and tv_title ids are the same ones OverrideDialogBinding
      // resolves; each binding searches only under the root it was given.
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

      id = R.id.et_text;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The edit text is looked up before the layout that holds the same input, so if both are
      // missing, et_text is the id named.
      id = R.id.til_text;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast here; it throws ClassCastException if the root is not a ConstraintLayout.
      return new TilDialogBinding((ConstraintLayout) rootView, btnNegative, btnPositive, editText,
          textInputLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
