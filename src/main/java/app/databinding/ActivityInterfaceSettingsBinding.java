/*
 * Turns activity_interface_settings into a binding object: inflate creates the views, then bind
 * looks up toolbar_layout and content_frame under the root. The app bar is wrapped in an
 * AppBarLayoutBinding, so its toolbar must be present as well, or that nested bind throws first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Holds the views of activity_interface_settings: the app bar and the settings fragment's frame. */
public final class ActivityInterfaceSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayoutBinding toolbarLayout;

  @NonNull
  public final FrameLayout contentFrame;

  private ActivityInterfaceSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayoutBinding toolbarLayout, @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterfaceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params from a container are applied to the root while
    // inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterfaceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_interface_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterfaceSettingsBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in field order, and the first one missing stays in id and is reported below,
    // so with both absent the message names toolbar_layout.
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_toolbarLayout = AppBarLayoutBinding.bind(toolbarLayout);

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityInterfaceSettingsBinding((RelativeLayout) rootView, binding_toolbarLayout,
          contentFrame);
    }
    // getResourceName gives the full name, of the form package:id/content_frame, so the message
    // shows a readable name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
