/*
 * Binds fragment_page, a screen with a widget list, a customize-page button and an empty-state
 * block with a title and a description. bind checks five ids in order: button, empty state, list,
 * description, title. It stops at the first absent one with a NullPointerException naming it. All
 * five are required, so every view field of a returned binding is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPageBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    public final Button customizePageButton;

    public final LinearLayout emptyState;

    public final RecyclerView widgetsList;

    public final TextView emptyDescription;

    public final TextView emptyTitle;

    /**
     * The two TextViews map to emptyDescription then emptyTitle, the same order in which bind
     * looks them up and passes them.
     */
    private FragmentPageBinding(
            ConstraintLayout rootView,
            Button button,
            LinearLayout linearLayout,
            RecyclerView recyclerView,
            TextView textView,
            TextView textView2) {
        this.rootLayout = rootView;
        this.customizePageButton = button;
        this.emptyState = linearLayout;
        this.widgetsList = recyclerView;
        this.emptyDescription = textView;
        this.emptyTitle = textView2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentPageBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached returns the fragment's own root. If attachToParent is true, parent
        // must be non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPageBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Example: a layout holding the button and the list but no empty_state breaks at the
        // second check, so rv_widgets and the text views are never searched.
        missingId: {
            id = R.id.btn_customize_page;
            Button customizePageButton = ViewBindings.findChildViewById(rootView, id);
            if (customizePageButton == null) {
                break missingId;
            }

            id = R.id.empty_state;
            LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.rv_widgets;
            RecyclerView widgetsList = ViewBindings.findChildViewById(rootView, id);
            if (widgetsList == null) {
                break missingId;
            }

            id = R.id.tv_empty_description;
            // findChildViewById infers its return type from the assignment, so a view with this id
            // that is not a TextView fails with ClassCastException rather than the missing-view
            // message.
            TextView emptyDescription = ViewBindings.findChildViewById(rootView, id);
            if (emptyDescription == null) {
                break missingId;
            }

            id = R.id.tv_empty_title;
            TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (emptyTitle == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root; otherwise this cast throws.
            return new FragmentPageBinding((ConstraintLayout) rootView, customizePageButton,
                    emptyState, widgetsList, emptyDescription, emptyTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
