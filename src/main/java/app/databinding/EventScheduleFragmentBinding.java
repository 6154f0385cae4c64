/*
 * Wraps the schedule-list layout and exposes its add button and RecyclerView as final fields.
 * inflate creates the views and delegates to bind. bind looks up each required child by id in a
 * fixed order and either builds the wrapper or fails with the id of the first child it could not
 * find. The root must be a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EventScheduleFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addNewScheduleButton;

  @NonNull
  public final RecyclerView ruleContainer;

  private EventScheduleFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addNewScheduleButton, @NonNull RecyclerView ruleContainer) {
    this.rootView = rootView;
    this.addNewScheduleButton = addNewScheduleButton;
    this.ruleContainer = ruleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_event_schedule_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventScheduleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the resource being searched for. Reaching the return means both views were found.
    missingId: {
      id = R.id.addNewScheduleButton;
      Button addNewScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewScheduleButton == null) {
        break missingId;
      }

      id = R.id.ruleContainer;
      RecyclerView ruleContainer = ViewBindings.findChildViewById(rootView, id);
      if (ruleContainer == null) {
        break missingId;
      }

      return new EventScheduleFragmentBinding((ConstraintLayout) rootView, addNewScheduleButton,
          ruleContainer);
    }
    // getResourceName yields a full name in package:type/entry form. If the button is found but
    // the list is not, the message therefore ends with id/ruleContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
