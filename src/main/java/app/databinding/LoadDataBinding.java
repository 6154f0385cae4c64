/*
 * Inflates or wraps a ConstraintLayout-rooted layout and resolves ten required descendants, namely
 * buttons, containers, a constraint Group, an image and three text views, into final public
 * fields. The one-argument inflate forwards to the three-argument form with no parent, which
 * inflates detached and then delegates to bind. bind is the single place where views are looked
 * up; every entry point reaches it, and it either fills all fields or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

public final class LoadDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGoToStore;

  @NonNull
  public final Button buttonNoWidgetLaunch;

  @NonNull
  public final ConstraintLayout errorContainer;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageButton ibClose;

  /**
   * A ConstraintLayout Group is itself a view with an ID, so it is resolved the same way as the
   * widgets and must be present in the tree or bind throws.
   */
  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final ImageView oldImg;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final TextView tvUnknownWidgetList;

  @NonNull
  public final TextView tvUnknownWidgetTitle;

  private LoadDataBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGoToStore,
      @NonNull Button buttonNoWidgetLaunch, @NonNull ConstraintLayout errorContainer,
      @NonNull FrameLayout flContent, @NonNull ImageButton ibClose, @NonNull Group loadingGroup,
      @NonNull ImageView oldImg, @NonNull TextView tvErrorInfo,
      @NonNull TextView tvUnknownWidgetList, @NonNull TextView tvUnknownWidgetTitle) {
    this.rootView = rootView;
    this.buttonGoToStore = buttonGoToStore;
    this.buttonNoWidgetLaunch = buttonNoWidgetLaunch;
    this.errorContainer = errorContainer;
    this.flContent = flContent;
    this.ibClose = ibClose;
    this.loadingGroup = loadingGroup;
    this.oldImg = oldImg;
    this.tvErrorInfo = tvErrorInfo;
    this.tvUnknownWidgetList = tvUnknownWidgetList;
    this.tvUnknownWidgetTitle = tvUnknownWidgetTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root receives no layout params from a container, and
    // attachToParent false keeps parent.addView from being reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false is always passed to the inflater; attaching is done by addView below,
    // so parent is needed non-null only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_load_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadDataBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Ten lookups run in a fixed order, and each stores its ID in id before searching, so a break
    // leaves id at the failing view. If buttonGoToStore and buttonNoWidgetLaunch are found but
    // errorContainer is not, the exception names the errorContainer resource.
    missingId: {
      id = R.id.buttonGoToStore;
      Button buttonGoToStore = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoToStore == null) {
        break missingId;
      }

      id = R.id.buttonNoWidgetLaunch;
      Button buttonNoWidgetLaunch = ViewBindings.findChildViewById(rootView, id);
      if (buttonNoWidgetLaunch == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      ConstraintLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.loadingGroup;
      Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.oldImg;
      ImageView oldImg = ViewBindings.findChildViewById(rootView, id);
      if (oldImg == null) {
        break missingId;
      }

      id = R.id.tvErrorInfo;
      TextView tvErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.tvUnknownWidgetList;
      TextView tvUnknownWidgetList = ViewBindings.findChildViewById(rootView, id);
      if (tvUnknownWidgetList == null) {
        break missingId;
      }

      id = R.id.tvUnknownWidgetTitle;
      TextView tvUnknownWidgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnknownWidgetTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a missing child is reported before a
      // root of the wrong type would raise ClassCastException.
      return new LoadDataBinding((ConstraintLayout) rootView, buttonGoToStore, buttonNoWidgetLaunch,
          errorContainer, flContent, ibClose, loadingGroup, oldImg, tvErrorInfo,
          tvUnknownWidgetList, tvUnknownWidgetTitle);
    }
    // getResourceName turns the stored integer ID into its full package:type/entry name for the
    // message; this path is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
