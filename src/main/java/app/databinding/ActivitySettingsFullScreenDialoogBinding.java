/*
 * Gives typed access to the activity_settings_full_screen_dialoog layout: two ImageButtons, one
 * for the end top action and one for close, plus a FrameLayout container. inflate builds the tree,
 * and bind looks the three ids up under the root in that order. bind returns the holder only when
 * all are found and otherwise throws with the first missing id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsFullScreenDialoogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton endTopAction;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final FrameLayout settingsFragment;

  private ActivitySettingsFullScreenDialoogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton endTopAction, @NonNull ImageButton ibClose,
      @NonNull FrameLayout settingsFragment) {
    this.rootView = rootView;
    this.endTopAction = endTopAction;
    this.ibClose = ibClose;
    this.settingsFragment = settingsFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsFullScreenDialoogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsFullScreenDialoogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params because attachToRoot is false; attaching
    // happens at addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_full_screen_dialoog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsFullScreenDialoogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path; the root itself is
    // not looked up and is cast to ConstraintLayout only on success.
    missingId: {
      id = R.id.end_top_action;
      ImageButton endTopAction = ViewBindings.findChildViewById(rootView, id);
      if (endTopAction == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.settings_fragment;
      FrameLayout settingsFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragment == null) {
        break missingId;
      }

      return new ActivitySettingsFullScreenDialoogBinding((ConstraintLayout) rootView,
          endTopAction, ibClose, settingsFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
