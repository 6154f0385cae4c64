/*
 * Binds widget_header_text, whose only required child is the tv_text TextView; bind looks it up
 * once and throws a NullPointerException naming the id if it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetHeaderTextBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    public final TextView text;

    private WidgetHeaderTextBinding(ConstraintLayout rootView, TextView textView) {
        this.rootLayout = rootView;
        this.text = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static WidgetHeaderTextBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Not attached by the inflater, so this layout's root, not the parent, reaches bind; a
        // true attachToParent then needs a non-null parent.
        View root = inflater.inflate(R.layout.widget_header_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single lookup no labeled block is needed, so the id constant is used directly in both
     * the search and the error message.
     */
    public static WidgetHeaderTextBinding bind(View rootView) {
        TextView text = ViewBindings.findChildViewById(rootView, R.id.tv_text);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tv_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The layout root must be a ConstraintLayout or this cast throws.
        return new WidgetHeaderTextBinding((ConstraintLayout) rootView, text);
    }
}
