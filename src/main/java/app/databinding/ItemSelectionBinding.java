/*
 * Builds a binding for one item_selection row from an inflated or existing root, holding its label
 * text and CheckBox. bind throws a NullPointerException naming label or check when either child is
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * One choice of an AC option (item_selection): its label and check mark.
 */
public final class ItemSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final CheckBox check;


  private ItemSelectionBinding(@NonNull LinearLayout rootView, @NonNull TextView label, @NonNull CheckBox check) {
    this.rootView = rootView;
    this.label = label;
    this.check = check;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated without attaching, so the inflater returns the row root. With
    // attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.item_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectionBinding bind(@NonNull View rootView) {
    int id;
    // A missing label stops the block at once, so check is looked up only after label is found.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.check;
      // The view under this ID must be a CheckBox; a view of another type fails the generic
      // assignment with a ClassCastException.
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }


      // The cast requires a LinearLayout root.
      return new ItemSelectionBinding((LinearLayout) rootView, label, check);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
