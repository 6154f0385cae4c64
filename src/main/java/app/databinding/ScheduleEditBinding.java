/*
 * Wraps the schedule edit screen: two included sections, each wrapped by its own binding, and
 * three buttons. inflate creates the root detached, attaches it on request and calls bind. bind
 * resolves the children in a fixed order (days section, time section, then the add, save and
 * delete buttons). The first absent id ends the lookup with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Binding for the schedule editor's day schedule screen: the week days, the intervals, and the
 * add, reset and delete buttons.
 */
public final class ScheduleEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScheduleDaysSectionBinding daysSection;

  @NonNull
  public final ScheduleTimeSectionBinding timeSection;

  @NonNull
  public final Button addTimeButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button deleteButton;

  private ScheduleEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScheduleDaysSectionBinding daysSection,
      @NonNull ScheduleTimeSectionBinding timeSection, @NonNull Button addTimeButton,
      @NonNull Button saveButton, @NonNull Button deleteButton) {
    this.rootView = rootView;
    this.daysSection = daysSection;
    this.timeSection = timeSection;
    this.addTimeButton = addTimeButton;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.schedule_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.daysSection;
      View daysSection = ViewBindings.findChildViewById(rootView, id);
      if (daysSection == null) {
        break missingId;
      }
      // The days section is bound before the time section is even looked up. A child absent inside
      // it therefore throws from ScheduleDaysSectionBinding.bind, not from the shared error path
      // below.
      ScheduleDaysSectionBinding daysSectionBinding = ScheduleDaysSectionBinding.bind(daysSection);

      id = R.id.timeSection;
      View timeSection = ViewBindings.findChildViewById(rootView, id);
      if (timeSection == null) {
        break missingId;
      }
      // Likewise, the time section's own header, list and footer are checked here, before any
      // button lookup.
      ScheduleTimeSectionBinding timeSectionBinding = ScheduleTimeSectionBinding.bind(timeSection);

      id = R.id.addTimeButton;
      Button addTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (addTimeButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. All six fields are fixed here and never reassigned.
      return new ScheduleEditBinding((ConstraintLayout) rootView, daysSectionBinding,
          timeSectionBinding, addTimeButton, saveButton, deleteButton);
    }
    // This is reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
