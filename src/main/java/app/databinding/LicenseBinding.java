/*
 * Inflates or wraps a layout rooted at a ConstraintLayout that holds a nested app bar and a
 * WebView. bind finds the nested root by the abl ID and delegates to AppBarSearchBinding.bind,
 * keeping the resulting child binding in abl rather than the raw view; the WebView is stored
 * directly. The one-argument inflate forwards with no parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

public final class LicenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarSearchBinding abl;

  @NonNull
  public final WebView wvLicense;

  private LicenseBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarSearchBinding abl,
      @NonNull WebView wvLicense) {
    this.rootView = rootView;
    this.abl = abl;
    this.wvLicense = wvLicense;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand only on request, so a null parent is fine
    // unless attachToParent is true.
    View root = inflater.inflate(R.layout.activity_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.abl;
      View abl = ViewBindings.findChildViewById(rootView, id);
      if (abl == null) {
        break missingId;
      }
      // Delegation can throw before wv_license is checked: if abl exists but lacks its editText or
      // toolbar, the nested bind's message names that inner ID, not abl.
      AppBarSearchBinding binding_abl = AppBarSearchBinding.bind(abl);

      id = R.id.wv_license;
      WebView wvLicense = ViewBindings.findChildViewById(rootView, id);
      if (wvLicense == null) {
        break missingId;
      }

      return new LicenseBinding((ConstraintLayout) rootView, binding_abl, wvLicense);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
