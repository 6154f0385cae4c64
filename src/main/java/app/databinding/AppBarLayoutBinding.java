/*
 * Wraps an app bar view that is already inflated and checks that it holds a toolbar. The activity
 * bindings for change icon, interface settings and theme mode pass it the toolbar_layout child
 * they find.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velretec.mygrenton.R;

/**
 * Binds an already-inflated app_bar_layout, the app bar included in the settings, connection type
 * and reorder screens.
 */
public final class AppBarLayoutBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private AppBarLayoutBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarLayoutBinding bind(@NonNull View rootView) {
    // With a single child to look up, a plain if replaces the labeled block used elsewhere, with
    // the same exception and message.
    int id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AppBarLayoutBinding((AppBarLayout) rootView, toolbar);
  }
}
