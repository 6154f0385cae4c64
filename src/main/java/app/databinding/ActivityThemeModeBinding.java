/*
 * Builds a binding for activity_theme_mode, either by inflating it or from an existing root. It
 * exposes the included app bar as an AppBarLayoutBinding, together with the recycler_view list.
 * bind checks each child in turn and throws a NullPointerException naming the first ID it cannot
 * find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Holds the views of activity_theme_mode: the app bar and the list of themes. */
public final class ActivityThemeModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayoutBinding toolbarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityThemeModeBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayoutBinding toolbarLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand below instead of by the inflater, so the returned view
    // is always the layout root, never the parent.
    View root = inflater.inflate(R.layout.activity_theme_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      // findChildViewById searches the views below rootView, but not rootView itself.
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      AppBarLayoutBinding toolbarLayout = AppBarLayoutBinding.bind(toolbarLayoutView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ActivityThemeModeBinding((ConstraintLayout) rootView, toolbarLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
