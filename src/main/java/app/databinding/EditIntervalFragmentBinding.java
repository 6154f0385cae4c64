/*
 * Holds typed references to the views of the edit_interval_fragment layout, whose root is a
 * ScrollView. A binding is made either by inflate, which builds the layout and then hands the new
 * root to bind, or by bind alone on a view that already exists. bind resolves six child views by
 * id in a fixed order. If any of them is absent it throws before a binding is created, so every
 * public field of a returned instance refers to a real view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class EditIntervalFragmentBinding implements ViewBinding {
  /**
   * The layout's root; it is exposed only through getRoot, which narrows the ViewBinding return
   * type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout editIntervalFragment;

  @NonNull
  public final RecyclerView timeContainer;

  @NonNull
  public final TextView headerTime;

  @NonNull
  public final TextView headerValues;

  @NonNull
  public final RecyclerView valueContainer;

  @NonNull
  public final TextView warningText;

  private EditIntervalFragmentBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout editIntervalFragment, @NonNull RecyclerView timeContainer,
      @NonNull TextView headerTime, @NonNull TextView headerValues,
      @NonNull RecyclerView valueContainer, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.editIntervalFragment = editIntervalFragment;
    this.timeContainer = timeContainer;
    this.headerTime = headerTime;
    this.headerValues = headerValues;
    this.valueContainer = valueContainer;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditIntervalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it while attachToRoot stays false;
    // attaching is done by hand on the next lines, so the new root, not the parent, is what
    // reaches bind.
    View root = inflater.inflate(R.layout.edit_interval_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditIntervalFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, so the
    // constructor is never reached with a null view.
    missingId: {
      id = R.id.editIntervalFragment;
      ConstraintLayout editIntervalFragment = ViewBindings.findChildViewById(rootView, id);
      if (editIntervalFragment == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      RecyclerView timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.tv_header_time;
      TextView headerTime = ViewBindings.findChildViewById(rootView, id);
      if (headerTime == null) {
        break missingId;
      }

      id = R.id.tv_header_values;
      TextView headerValues = ViewBindings.findChildViewById(rootView, id);
      if (headerValues == null) {
        break missingId;
      }

      id = R.id.valueContainer;
      RecyclerView valueContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueContainer == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; a root of another type throws
      // ClassCastException here, after all six lookups have passed.
      return new EditIntervalFragmentBinding((ScrollView) rootView, editIntervalFragment,
          timeContainer, headerTime, headerValues, valueContainer, warningText);
    }
    // Reached only through a break. For example, if editIntervalFragment was found but
    // timeContainer was not, id still holds R.id.timeContainer and that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
