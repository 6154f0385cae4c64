/*
 * Wraps the activity_connection_type layout, giving typed access to its app bar, its list and its
 * description text. Inflation always goes through bind. bind checks abl, rv_connection_types and
 * tv_description in that order and throws a NullPointerException on the first one absent. A
 * returned binding therefore has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConnectionTypesBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    /**
     * Holds the result of AppBarLayoutBinding.bind on the abl view, a different binding type from
     * the one the thermostat screen builds for the same id.
     */
    public final AppBarLayoutBinding appBar;

    public final RecyclerView connectionTypesList;

    public final TextView description;

    private ConnectionTypesBinding(
            ConstraintLayout rootView,
            AppBarLayoutBinding appBarLayoutBinding,
            RecyclerView recyclerView,
            TextView textView) {
        this.rootLayout = rootView;
        this.appBar = appBarLayoutBinding;
        this.connectionTypesList = recyclerView;
        this.description = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * One-argument form that inflates without a parent and leaves the root unattached.
     */
    public static ConnectionTypesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConnectionTypesBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches, so it returns the new root and not the parent. The explicit
        // addView below does the attaching, and it needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_connection_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConnectionTypesBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookup order decides which id is reported: with both the list and the description
        // missing, the break happens at rv_connection_types, so only that name appears in the
        // exception.
        missingId: {
            id = R.id.abl;
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            AppBarLayoutBinding appBarLayoutBinding = AppBarLayoutBinding.bind(appBar);

            id = R.id.rv_connection_types;
            RecyclerView connectionTypesList = ViewBindings.findChildViewById(rootView, id);
            if (connectionTypesList == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            // Casting the root assumes a ConstraintLayout at the top of the layout; any other type
            // throws ClassCastException here.
            return new ConnectionTypesBinding((ConstraintLayout) rootView, appBarLayoutBinding,
                    connectionTypesList, description);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
