/*
 * Gives typed access to the widget_settings_fragment layout: an app bar include wrapped in its own
 * binding and a RecyclerView container. inflate builds the tree under an optional parent, and bind
 * resolves the include, then the list, returning the holder or throwing with the first missing id.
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

public final class WidgetSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarBinding abl;

  @NonNull
  public final RecyclerView container;

  private WidgetSettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarBinding abl, @NonNull RecyclerView container) {
    this.rootView = rootView;
    this.abl = abl;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.widget_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.abl;
      View abl = ViewBindings.findChildViewById(rootView, id);
      if (abl == null) {
        break missingId;
      }
      // The include is bound before the container lookup, so the nested binding runs even if bind
      // later throws for a missing container.
      AppBarBinding binding_abl = AppBarBinding.bind(abl);

      id = R.id.container;
      RecyclerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after both lookups succeed.
      return new WidgetSettingsFragmentBinding((ConstraintLayout) rootView, binding_abl, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
