/*
 * Binds the slider widget card layout, whose root is a CardView. bind looks up a primary
 * FrameLayout with its inner ConstraintLayout content, an icon, a secondary FrameLayout, and name
 * and secondary text views. It also exposes the root card itself as container. inflate only builds
 * the tree and defers to bind, so both paths share the same checks and the same error message.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SliderWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * In this layout the cl_primary id is bound as a FrameLayout, while other bindings in this
   * package map the same id to a ConstraintLayout. Changing this layout's view type means changing
   * this field's type too.
   */
  @NonNull
  public final FrameLayout clPrimary;

  @NonNull
  public final ConstraintLayout clPrimaryContent;

  @NonNull
  public final CardView container;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final FrameLayout ltSecondary;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSecondary;

  private SliderWidgetBinding(@NonNull CardView rootView, @NonNull FrameLayout clPrimary,
      @NonNull ConstraintLayout clPrimaryContent, @NonNull CardView container,
      @NonNull UnicodeIconView ivIcon, @NonNull FrameLayout ltSecondary, @NonNull TextView tvName,
      @NonNull TextView tvSecondary) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.clPrimaryContent = clPrimaryContent;
    this.container = container;
    this.ivIcon = ivIcon;
    this.ltSecondary = ltSecondary;
    this.tvName = tvName;
    this.tvSecondary = tvSecondary;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the card parent-appropriate LayoutParams, and bind
    // still receives the card rather than the parent.
    View root = inflater.inflate(R.layout.widget_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_primary;
      FrameLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      id = R.id.cl_primary_content;
      ConstraintLayout clPrimaryContent = ViewBindings.findChildViewById(rootView, id);
      if (clPrimaryContent == null) {
        break missingId;
      }

      // The cast happens after the two primary lookups succeed. A non-CardView root that has those
      // children fails here with ClassCastException, before iv_icon is searched.
      CardView container = (CardView) rootView;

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

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_secondary;
      TextView tvSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondary == null) {
        break missingId;
      }

      // rootView is cast again here for the first argument. It yields the same object as
      // container, so getRoot and container always match.
      return new SliderWidgetBinding((CardView) rootView, clPrimary, clPrimaryContent, container,
          ivIcon, ltSecondary, tvName, tvSecondary);
    }
    // When only tv_secondary is missing, every earlier check passes and id holds the tv_secondary
    // resource. The message then ends with id/tv_secondary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
