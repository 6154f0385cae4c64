/*
 * Gives typed access to the views of the activity_reorder_interface layout: an app bar include,
 * wrapped in its own binding, and a RecyclerView. inflate builds the view tree and passes it to
 * bind. bind finds each required id under the root and either returns the holder or throws naming
 * the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityReorderInterfaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayoutBinding abl;

  @NonNull
  public final RecyclerView rvInterfaces;

  private ActivityReorderInterfaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayoutBinding abl, @NonNull RecyclerView rvInterfaces) {
    this.rootView = rootView;
    this.abl = abl;
    this.rvInterfaces = rvInterfaces;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReorderInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReorderInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and attaching is done
    // below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_reorder_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReorderInterfaceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view, so the exception
    // below reports the first missing one.
    missingId: {
      id = R.id.abl;
      View abl = ViewBindings.findChildViewById(rootView, id);
      if (abl == null) {
        break missingId;
      }
      // The include's root is passed on, so its children are resolved by the nested binding rather
      // than here.
      AppBarLayoutBinding binding_abl = AppBarLayoutBinding.bind(abl);

      id = R.id.rv_interfaces;
      RecyclerView rvInterfaces = ViewBindings.findChildViewById(rootView, id);
      if (rvInterfaces == null) {
        break missingId;
      }

      return new ActivityReorderInterfaceBinding((ConstraintLayout) rootView, binding_abl,
          rvInterfaces);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
