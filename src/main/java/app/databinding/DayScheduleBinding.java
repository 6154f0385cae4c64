/*
 * Wraps an existing view tree rooted at a LinearLayout, resolving a RecyclerView and a TextView by
 * ID into final fields. Only bind is offered, so the layout is inflated elsewhere; bind either
 * returns a binding with every field set or throws.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

public final class DayScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dayContainer;

  @NonNull
  public final TextView title;

  private DayScheduleBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView dayContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.dayContainer = dayContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayScheduleBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Lookups run in declaration order and the first null breaks out of the block with id still
    // naming that view, so if dayContainer is found but title is not, the exception message names
    // the title ID.
    missingId: {
      id = R.id.dayContainer;
      RecyclerView dayContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DayScheduleBinding((LinearLayout) rootView, dayContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
