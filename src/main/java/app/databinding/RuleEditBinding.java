/*
 * Inflates or wraps the rule edit layout and resolves its three required children into typed
 * fields. inflate always builds the view detached, adds it to the parent only when asked, then
 * hands it to bind. bind looks up each child by id under the root, wraps the two included rows in
 * their own bindings, and stops at the first id it cannot find with a NullPointerException naming
 * that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Binding for the rule edit layout: the create-mode panel, the time picker row and the day
 * selection.
 */
public final class RuleEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout createModeLayout;

  @NonNull
  public final DayScheduleBinding daySelection;

  @NonNull
  public final TimePickerItemBinding timePickerLayout;

  private RuleEditBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout createModeLayout,
      @NonNull DayScheduleBinding daySelection, @NonNull TimePickerItemBinding timePickerLayout) {
    this.rootView = rootView;
    this.createModeLayout = createModeLayout;
    this.daySelection = daySelection;
    this.timePickerLayout = timePickerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the returned root
    // equal to the inflated view. The parent must be non-null whenever attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.rule_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleEditBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the exception after the block names exactly the
    // child that was absent. The labelled block lets each check jump straight to that shared error
    // path.
    int id;
    missingId: {
      id = R.id.createModeLayout;
      LinearLayout createModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (createModeLayout == null) {
        break missingId;
      }

      id = R.id.day_selection;
      View daySelection = ViewBindings.findChildViewById(rootView, id);
      if (daySelection == null) {
        break missingId;
      }

      id = R.id.timePickerLayout;
      View timePickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timePickerLayout == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout. The two included views
      // are passed on to their own bind methods, which do their own checks.
      return new RuleEditBinding((LinearLayout) rootView, createModeLayout,
          DayScheduleBinding.bind(daySelection), TimePickerItemBinding.bind(timePickerLayout));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
