/*
 * Creates the binding for demo_launcher, either from a fresh inflation or from an existing root,
 * and exposes four child views as fields. bind fetches the children one after another under the
 * root. It throws a NullPointerException naming the first ID that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Holds the views of demo_launcher: the back button, the content with the start button, and the progress shown while the demo loads. */
public final class DemoLauncherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button startButton;

  @NonNull
  public final FrameLayout progressLayout;

  private DemoLauncherBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton, @NonNull LinearLayout contentLayout, @NonNull Button startButton, @NonNull FrameLayout progressLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.startButton = startButton;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root comes back detached and without layout
    // params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.demo_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoLauncherBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared failure path. A break leaves id at the ID
    // that failed, and the return inside the block is reached only when all four children were
    // found.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast fails.
      return new DemoLauncherBinding((ConstraintLayout) rootView, backButton, contentLayout, startButton, progressLayout);
    }
    // getResourceName needs the id to exist in the app's resources, and here it always does, since
    // it is one of the R.id constants set above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
