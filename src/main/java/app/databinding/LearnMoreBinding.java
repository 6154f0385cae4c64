/*
 * Binds the activity_learn_more layout: a ConstraintLayout root holding a close button and a
 * StepperLayout. inflate produces the tree and bind checks both IDs, in that order, before
 * building the instance; a missing one raises NullPointerException with its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import com.stepstone.stepper.StepperLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LearnMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final StepperLayout slStepper;

  private LearnMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibClose,
      @NonNull StepperLayout slStepper) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.slStepper = slStepper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller is responsible for placing the root.
   */
  @NonNull
  public static LearnMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_learn_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ib_close;
      ImageButton ibClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.sl_stepper;
      // Checked after ib_close, so if both are absent only ib_close appears in the error.
      StepperLayout slStepper = (StepperLayout) ViewBindings.findChildViewById(rootView, id);
      if (slStepper == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new LearnMoreBinding((ConstraintLayout) rootView, ibClose, slStepper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
