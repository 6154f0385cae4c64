/*
 * Binds the single-action screen layout, which has a close button, a progress bar, a result icon,
 * a retry button, a loading text and an image FrameLayout. It offers a one-argument inflate that
 * neither supplies a parent nor attaches, a three-argument inflate, and bind. bind resolves each
 * child by id and fails on the first one missing. The root ConstraintLayout is exposed twice, as
 * getRoot and as the container field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final Button retryBtn;

  /**
   * Holds the same object as rootView, because bind fills both from a single cast of the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView tvLoading;

  private SingleActionBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flImage,
      @NonNull ImageButton ibClose, @NonNull ProgressBar progressBar,
      @NonNull ImageView resultIcon, @NonNull Button retryBtn,
      @NonNull ConstraintLayout container, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.flImage = flImage;
    this.ibClose = ibClose;
    this.progressBar = progressBar;
    this.resultIcon = resultIcon;
    this.retryBtn = retryBtn;
    this.container = container;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_single_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_image;
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resultIcon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      id = R.id.retryBtn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      // The root is cast partway through the lookups. Once the first five children are found, a
      // root of another type raises ClassCastException before tv_loading is ever searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // container is passed twice, once as the root and once as the container field.
      return new SingleActionBinding(container, flImage, ibClose, progressBar,
          resultIcon, retryBtn, container, tvLoading);
    }
    // If everything up to retryBtn is found but tv_loading is not, id holds the tv_loading
    // resource, and the message ends with id/tv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
