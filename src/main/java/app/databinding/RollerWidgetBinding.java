/*
 * Inflates or wraps a CardView-rooted layout with a primary container, an icon, a secondary frame,
 * a ProgressBar and name and state text, resolving each by ID into final fields. The root is kept
 * both as rootView and as the public cvFunction. Only the three-argument inflate exists; it
 * inflates detached, attaches on request and ends in bind, which fills every field or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

public final class RollerWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  /**
   * Same object as getRoot(); bind assigns it by casting the root, not by ID lookup.
   */
  @NonNull
  public final CardView cvFunction;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final FrameLayout ltSecondary;

  /**
   * Required like the other children: bind throws if pg_progress is absent from the tree.
   */
  @NonNull
  public final ProgressBar pgProgress;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  private RollerWidgetBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull CardView cvFunction, @NonNull UnicodeIconView ivIcon,
      @NonNull FrameLayout ltSecondary, @NonNull ProgressBar pgProgress, @NonNull TextView tvName,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.cvFunction = cvFunction;
    this.ivIcon = ivIcon;
    this.ltSecondary = ltSecondary;
    this.pgProgress = pgProgress;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RollerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; addView below does the attaching, so parent
    // must be non-null when it is true.
    View root = inflater.inflate(R.layout.widget_roller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RollerWidgetBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Order is cl_primary, then the root cast, then iv_icon, lt_secondary, pg_progress, tv_name
    // and tv_state; a missing lt_secondary after two successful lookups leaves id at lt_secondary
    // for the message.
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // The cast runs after cl_primary is found, so a missing cl_primary is reported by name
      // before a non-CardView root would throw ClassCastException; id is unchanged here.
      CardView cvFunction = (CardView) rootView;

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lt_secondary;
      FrameLayout ltSecondary = ViewBindings.findChildViewById(rootView, id);
      if (ltSecondary == null) {
        break missingId;
      }

      id = R.id.pg_progress;
      ProgressBar pgProgress = ViewBindings.findChildViewById(rootView, id);
      if (pgProgress == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new RollerWidgetBinding((CardView) rootView, clPrimary, cvFunction, ivIcon,
          ltSecondary, pgProgress, tvName, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
