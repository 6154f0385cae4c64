/*
 * Produces a binding for first_run with its hint text and five buttons, either by inflating the
 * layout or by binding a root that is already inflated. Both inflate overloads end in bind. bind
 * checks six child IDs in a fixed order and throws a NullPointerException naming the first one
 * missing, so a partial binding is never returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Holds the views of first_run: the camera hint with its permission button, and the buttons that add an interface, start the demo or learn more. */
public final class FirstRunBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView scanHereText;

  @NonNull
  public final Button button;

  @NonNull
  public final Button enterManuallyButton;

  @NonNull
  public final Button cloudLinkButton;

  @NonNull
  public final Button demoButton;

  @NonNull
  public final Button learnMoreButton;

  private FirstRunBinding(@NonNull ConstraintLayout rootView, @NonNull TextView scanHereText, @NonNull Button button, @NonNull Button enterManuallyButton, @NonNull Button cloudLinkButton, @NonNull Button demoButton, @NonNull Button learnMoreButton) {
    this.rootView = rootView;
    this.scanHereText = scanHereText;
    this.button = button;
    this.enterManuallyButton = enterManuallyButton;
    this.cloudLinkButton = cloudLinkButton;
    this.demoButton = demoButton;
    this.learnMoreButton = learnMoreButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirstRunBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirstRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, and the root is added with addView instead, so
    // this method always returns the first_run root and not the parent.
    View root = inflater.inflate(R.layout.first_run, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstRunBinding bind(@NonNull View rootView) {
    int id;
    // The order matters only for the message. If scan_here_text and demo_button are both absent,
    // the block is left at scan_here_text, and that is the ID named.
    missingId: {
      id = R.id.scan_here_text;
      TextView scanHereText = ViewBindings.findChildViewById(rootView, id);
      if (scanHereText == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.enter_manually_button;
      Button enterManuallyButton = ViewBindings.findChildViewById(rootView, id);
      if (enterManuallyButton == null) {
        break missingId;
      }

      id = R.id.cloud_link_button;
      Button cloudLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudLinkButton == null) {
        break missingId;
      }

      id = R.id.demo_button;
      Button demoButton = ViewBindings.findChildViewById(rootView, id);
      if (demoButton == null) {
        break missingId;
      }

      id = R.id.learn_more_button;
      Button learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the root of first_run is not a
      // ConstraintLayout.
      return new FirstRunBinding((ConstraintLayout) rootView, scanHereText, button, enterManuallyButton, cloudLinkButton, demoButton, learnMoreButton);
    }
    // The message uses the full resource name of the missing ID, such as
    // package:id/learn_more_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
