/*
 * Wraps an already-inflated time section made of a header text, an interval list and a footer
 * text. There is no inflate; a parent binding passes the included view to bind. bind looks up
 * header, list and footer in that order and throws a NullPointerException naming the first id it
 * cannot find.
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

/**
 * Binds the included time section of the schedule editor: the interval list between a header and
 * a footer.
 */
public final class ScheduleTimeSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timeHeader;

  @NonNull
  public final RecyclerView timeRecyclerView;

  @NonNull
  public final TextView timeFooter;

  private ScheduleTimeSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView timeHeader,
      @NonNull RecyclerView timeRecyclerView, @NonNull TextView timeFooter) {
    this.rootView = rootView;
    this.timeHeader = timeHeader;
    this.timeRecyclerView = timeRecyclerView;
    this.timeFooter = timeFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleTimeSectionBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it names the child that was absent.
    // For example, with header and list present but no footer, the message names timeFooter.
    int id;
    missingId: {
      id = R.id.timeHeader;
      TextView timeHeader = ViewBindings.findChildViewById(rootView, id);
      if (timeHeader == null) {
        break missingId;
      }

      id = R.id.timeRecyclerView;
      RecyclerView timeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (timeRecyclerView == null) {
        break missingId;
      }

      id = R.id.timeFooter;
      TextView timeFooter = ViewBindings.findChildViewById(rootView, id);
      if (timeFooter == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the section's top view.
      return new ScheduleTimeSectionBinding((LinearLayout) rootView, timeHeader, timeRecyclerView,
          timeFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
