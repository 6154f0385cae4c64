/*
 * Wraps content_tab_layout, whose root view is the only view bound, so bind does no lookups and
 * only checks and casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;

/**
 * The layout's root is itself the tab row, so both fields refer to one TabLayout.
 */
public final class ContentTabLayoutBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  @NonNull
  public final TabLayout ltTabs;

  private ContentTabLayoutBinding(@NonNull TabLayout rootView, @NonNull TabLayout ltTabs) {
    this.rootView = rootView;
    this.ltTabs = ltTabs;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.content_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTabLayoutBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TabLayout throws ClassCastException here, before anything is built.
    TabLayout ltTabs = (TabLayout) rootView;
    return new ContentTabLayoutBinding((TabLayout) rootView, ltTabs);
  }
}
