/*
 * Gives typed access to the item_sensor_reorder_interface layout: a drag handle made of a
 * FrameLayout and an ImageView, an icon drawn by UnicodeIconView, and TextViews for an interface's
 * name and state. inflate builds the row, and bind resolves all five children in declaration
 * order, returning the holder or throwing with the first id it cannot find. The root is cast to
 * ConstraintLayout, so a different root type fails with ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSensorReorderInterfaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flDragHandle;

  @NonNull
  public final ImageView ivDragHandle;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final TextView tvInterfaceName;

  @NonNull
  public final TextView tvInterfaceState;

  private ItemSensorReorderInterfaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flDragHandle, @NonNull ImageView ivDragHandle,
      @NonNull UnicodeIconView ivIcon, @NonNull TextView tvInterfaceName,
      @NonNull TextView tvInterfaceState) {
    this.rootView = rootView;
    this.flDragHandle = flDragHandle;
    this.ivDragHandle = ivDragHandle;
    this.ivIcon = ivIcon;
    this.tvInterfaceName = tvInterfaceName;
    this.tvInterfaceState = tvInterfaceState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSensorReorderInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the row the parent's layout params
    // without adding it; a true attachToParent then adds it and must have a parent.
    View root = inflater.inflate(R.layout.item_sensor_reorder_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorReorderInterfaceBinding bind(@NonNull View rootView) {
    int id;
    // The lookups are all-or-nothing: a null at any step jumps out of the block, and no holder is
    // built unless all five views exist.
    missingId: {
      id = R.id.fl_drag_handle;
      FrameLayout flDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (flDragHandle == null) {
        break missingId;
      }

      id = R.id.iv_drag_handle;
      ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      // The generic return type of findChildViewById lets the found view be typed as
      // UnicodeIconView; a view with this id of another type would fail the implicit cast.
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_interface_name;
      TextView tvInterfaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvInterfaceName == null) {
        break missingId;
      }

      id = R.id.tv_interface_state;
      TextView tvInterfaceState = ViewBindings.findChildViewById(rootView, id);
      if (tvInterfaceState == null) {
        break missingId;
      }

      return new ItemSensorReorderInterfaceBinding((ConstraintLayout) rootView, flDragHandle,
          ivDragHandle, ivIcon, tvInterfaceName, tvInterfaceState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
