/*
 * Gives typed access to a layout whose root is itself a ViewPager2. inflate builds the view tree
 * and hands it to bind, which wraps the root without any child lookups, so rootView and
 * contentBririBex always hold the same pager.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;

public final class ContentPagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 rootView;

  @NonNull
  public final ViewPager2 contentBririBex;

  private ContentPagerBinding(@NonNull ViewPager2 rootView,
      @NonNull ViewPager2 contentBririBex) {
    this.rootView = rootView;
    this.contentBririBex = contentBririBex;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated pager rather than the parent. The
    // parent only supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.content_interface_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPagerBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so a null view is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ViewPager2 contentBririBex = (ViewPager2) rootView;
    return new ContentPagerBinding((ViewPager2) rootView, contentBririBex);
  }
}
