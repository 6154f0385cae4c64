/*
 * Binds the views of the fragment_learn_more_step layout to fields: four required views and two
 * optional containers. inflate always takes a parent and an attach flag, creates the layout and
 * passes its root to bind. bind either returns the holder or throws NullPointerException naming
 * the first missing required id. clLeft and clRight stay null when their ids are not in the tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Offers only the three-argument inflate; callers without a parent pass null and false.
 */
public final class FragmentLearnMoreStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGoToVelretec;

  /**
   * Optional: null when cl_left is absent from the inflated tree, so check before use.
   */
  @Nullable
  public final ConstraintLayout clLeft;

  /**
   * Optional and independent of clLeft; either one can be null on its own.
   */
  @Nullable
  public final ConstraintLayout clRight;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private FragmentLearnMoreStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGoToVelretec, @Nullable ConstraintLayout clLeft,
      @Nullable ConstraintLayout clRight, @NonNull ImageView ivImage,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGoToVelretec = btnGoToVelretec;
    this.clLeft = clLeft;
    this.clRight = clRight;
    this.ivImage = ivImage;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLearnMoreStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root, not parent; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_learn_more_step, parent, false);
    // If the flag is true while parent is null, the call on addView fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLearnMoreStepBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // id is reassigned before every required lookup. The optional lookups for cl_left and cl_right
    // pass their ids directly and leave id unchanged.
    missingId: {
      id = R.id.btn_go_to_velretec;
      Button btnGoToVelretec = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToVelretec == null) {
        break missingId;
      }

      // Optional views, may be null.
      ConstraintLayout clLeft = ViewBindings.findChildViewById(rootView, R.id.cl_left);
      ConstraintLayout clRight = ViewBindings.findChildViewById(rootView, R.id.cl_right);

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four required views were found; the root cast requires a
      // ConstraintLayout.
      return new FragmentLearnMoreStepBinding((ConstraintLayout) rootView, btnGoToVelretec, clLeft,
          clRight, ivImage, tvDescription, tvTitle);
    }
    // id still holds the required id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
