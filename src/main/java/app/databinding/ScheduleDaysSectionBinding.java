/*
 * Wraps an already-inflated week-day section and exposes its list of days. There is no inflate, so
 * a parent binding such as ScheduleEditBinding passes the included view to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Binds the included week-day section of the schedule editor.
 */
public final class ScheduleDaysSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView daysRecyclerView;

  private ScheduleDaysSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView daysRecyclerView) {
    this.rootView = rootView;
    this.daysRecyclerView = daysRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleDaysSectionBinding bind(@NonNull View rootView) {
    // id keeps the only id looked up, so the error after the block can name it. On success the
    // root is cast to LinearLayout.
    int id;
    missingId: {
      id = R.id.daysRecyclerView;
      RecyclerView daysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (daysRecyclerView == null) {
        break missingId;
      }

      return new ScheduleDaysSectionBinding((LinearLayout) rootView, daysRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
