/*
 * Holds typed references to the schedule screen's add button and its scheduleContainer
 * RecyclerView. inflate inflates the fragment layout, and bind resolves those two children by id
 * under the root, which must be a ConstraintLayout. If either child is missing, bind throws
 * instead of returning a partly filled holder.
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

public final class ScheduleMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addNewScheduleButton;

  @NonNull
  public final RecyclerView scheduleContainer;

  private ScheduleMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addNewScheduleButton, @NonNull RecyclerView scheduleContainer) {
    this.rootView = rootView;
    this.addNewScheduleButton = addNewScheduleButton;
    this.scheduleContainer = scheduleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params suited to that
    // parent. The explicit addView below does the attaching only on request.
    View root = inflater.inflate(R.layout.schedule_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleMainBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so the error path knows which one failed. A missing
    // addNewScheduleButton stops the search before scheduleContainer is tried.
    missingId: {
      id = R.id.addNewScheduleButton;
      Button addNewScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewScheduleButton == null) {
        break missingId;
      }

      id = R.id.scheduleContainer;
      RecyclerView scheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleContainer == null) {
        break missingId;
      }

      // The root's class is only checked by this cast, after both children are found.
      return new ScheduleMainBinding((ConstraintLayout) rootView, addNewScheduleButton,
          scheduleContainer);
    }
    // With the button present and the list absent, the message reads Missing required view with
    // ID: followed by a name ending in id/scheduleContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
