/*
 * Binds the widget_double_contact_sensor layout to final fields for two icon, label and value
 * groups, their frames and content layouts, and a dividing view. The root is a CardView that also
 * fills the card field, so getRoot and card refer to one object. inflate creates the layout and
 * passes its root to bind. bind fetches the eleven required child views by id and throws
 * NullPointerException naming the first absent one. No view here is optional, so every field is
 * non-null once bind returns.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

public final class WidgetDoubleContactSensorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimaryContent;

  /**
   * Typed FrameLayout; a view of another class under id cl_primary_first makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout clPrimaryFirst;

  /**
   * Also a FrameLayout, found under cl_primary_second.
   */
  @NonNull
  public final FrameLayout clPrimarySecond;

  @NonNull
  public final ConstraintLayout clPrimarySecondContent;

  @NonNull
  public final CardView card;

  /**
   * Typed as plain View, so a view of any class under divider_double is accepted.
   */
  @NonNull
  public final View dividerDouble;

  @NonNull
  public final UnicodeIconView ivIconFirst;

  @NonNull
  public final UnicodeIconView ivIconSecond;

  @NonNull
  public final TextView tvFirstLabel;

  @NonNull
  public final TextView tvFirstValue;

  @NonNull
  public final TextView tvSecondLabel;

  @NonNull
  public final TextView tvSecondValue;

  /**
   * Private; instances come only from bind, with every argument already checked non-null.
   */
  private WidgetDoubleContactSensorBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clPrimaryContent, @NonNull FrameLayout clPrimaryFirst,
      @NonNull FrameLayout clPrimarySecond, @NonNull ConstraintLayout clPrimarySecondContent,
      @NonNull CardView card, @NonNull View dividerDouble, @NonNull UnicodeIconView ivIconFirst,
      @NonNull UnicodeIconView ivIconSecond, @NonNull TextView tvFirstLabel,
      @NonNull TextView tvFirstValue, @NonNull TextView tvSecondLabel,
      @NonNull TextView tvSecondValue) {
    this.rootView = rootView;
    this.clPrimaryContent = clPrimaryContent;
    this.clPrimaryFirst = clPrimaryFirst;
    this.clPrimarySecond = clPrimarySecond;
    this.clPrimarySecondContent = clPrimarySecondContent;
    this.card = card;
    this.dividerDouble = dividerDouble;
    this.ivIconFirst = ivIconFirst;
    this.ivIconSecond = ivIconSecond;
    this.tvFirstLabel = tvFirstLabel;
    this.tvFirstValue = tvFirstValue;
    this.tvSecondLabel = tvSecondLabel;
    this.tvSecondValue = tvSecondValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDoubleContactSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the new CardView root for bind, and parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.widget_double_contact_sensor, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind then throws, the view added above stays in parent.
    return bind(root);
  }

  @NonNull
  public static WidgetDoubleContactSensorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each required lookup writes id first, so a break reports exactly the view that was not
    // found. With iv_icon_second and tv_second_value both missing, the message names
    // iv_icon_second.
    missingId: {
      id = R.id.cl_primary_content;
      ConstraintLayout clPrimaryContent = ViewBindings.findChildViewById(rootView, id);
      if (clPrimaryContent == null) {
        break missingId;
      }

      id = R.id.cl_primary_first;
      FrameLayout clPrimaryFirst = ViewBindings.findChildViewById(rootView, id);
      if (clPrimaryFirst == null) {
        break missingId;
      }

      id = R.id.cl_primary_second;
      FrameLayout clPrimarySecond = ViewBindings.findChildViewById(rootView, id);
      if (clPrimarySecond == null) {
        break missingId;
      }

      id = R.id.cl_primary_second_content;
      ConstraintLayout clPrimarySecondContent = ViewBindings.findChildViewById(rootView, id);
      if (clPrimarySecondContent == null) {
        break missingId;
      }

      // Cast, not looked up: card is the root itself, so this step sets no id and never breaks; a
      // root that is not a CardView throws ClassCastException.
      CardView card = (CardView) rootView;

      id = R.id.divider_double;
      // findChildViewById returns null when no view with this id exists beneath the root, and that
      // null triggers the break.
      View dividerDouble = ViewBindings.findChildViewById(rootView, id);
      if (dividerDouble == null) {
        break missingId;
      }

      id = R.id.iv_icon_first;
      UnicodeIconView ivIconFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivIconFirst == null) {
        break missingId;
      }

      id = R.id.iv_icon_second;
      UnicodeIconView ivIconSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSecond == null) {
        break missingId;
      }

      id = R.id.tv_first_label;
      TextView tvFirstLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstLabel == null) {
        break missingId;
      }

      id = R.id.tv_first_value;
      TextView tvFirstValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValue == null) {
        break missingId;
      }

      id = R.id.tv_second_label;
      TextView tvSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondLabel == null) {
        break missingId;
      }

      id = R.id.tv_second_value;
      TextView tvSecondValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondValue == null) {
        break missingId;
      }

      // The root and card are passed as the same object.
      return new WidgetDoubleContactSensorBinding((CardView) rootView, clPrimaryContent,
          clPrimaryFirst, clPrimarySecond, clPrimarySecondContent, card, dividerDouble, ivIconFirst,
          ivIconSecond, tvFirstLabel, tvFirstValue, tvSecondLabel, tvSecondValue);
    }
    // getResourceName gives the full name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
