/*
 * Holds typed references to the nine views of a picker dialog whose root is a ConstraintLayout:
 * two NumberPickers, a Guideline, a nested ConstraintLayout and five text views. Only bind is
 * provided, so the caller inflates the layout elsewhere and passes its root in. bind resolves the
 * nine ids one after another and returns a binding only if every one is found. Otherwise it throws
 * a NullPointerException naming the first id that was missing.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.velretec.mygrenton.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class PickerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker firstPicker;

  /**
   * A Guideline is a ConstraintLayout positioning helper, but bind still requires it, so removing
   * it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Typed as TextView, not Button, so click handling is attached to a plain text view.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final ConstraintLayout pickerContainer;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final NumberPicker secondPicker;

  @NonNull
  public final TextView startDivider;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView value;

  private PickerDialogBinding(@NonNull ConstraintLayout rootView, @NonNull NumberPicker firstPicker,
      @NonNull Guideline guideline, @NonNull TextView negativeButton,
      @NonNull ConstraintLayout pickerContainer, @NonNull TextView positiveButton,
      @NonNull NumberPicker secondPicker, @NonNull TextView startDivider, @NonNull TextView name,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.firstPicker = firstPicker;
    this.guideline = guideline;
    this.negativeButton = negativeButton;
    this.pickerContainer = pickerContainer;
    this.positiveButton = positiveButton;
    this.secondPicker = secondPicker;
    this.startDivider = startDivider;
    this.name = name;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.firstPicker;
      NumberPicker firstPicker = ViewBindings.findChildViewById(rootView, id);
      if (firstPicker == null) {
        break missingId;
      }

      // The guideline is checked like any visible view; if it is absent, binding stops before the
      // buttons are looked up.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // pickerContainer is a ConstraintLayout inside the root; it is found by id like the other
      // views, not taken from rootView.
      id = R.id.pickerContainer;
      ConstraintLayout pickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickerContainer == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.secondPicker;
      NumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      id = R.id.startDivider;
      TextView startDivider = ViewBindings.findChildViewById(rootView, id);
      if (startDivider == null) {
        break missingId;
      }

      // The field names drop the tv_ prefix of the ids: tv_name binds to name, and tv_value binds
      // to value.
      id = R.id.tv_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Only the root is cast here. Each child already got its type from the generic lookup when
      // it was assigned to its typed local, so a child of the wrong type would have thrown
      // ClassCastException at that assignment.
      return new PickerDialogBinding((ConstraintLayout) rootView, firstPicker, guideline,
          negativeButton, pickerContainer, positiveButton, secondPicker, startDivider, name, value);
    }
    // Turns the failing id back into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
