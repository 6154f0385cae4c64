/*
 * Binds the activity_dialog_missed_call layout, exposing its header and body text and its two
 * buttons. bind fetches body, header, negative and positive in that order and builds the binding
 * only once all four are found. The first missing one ends the search and is named in a
 * NullPointerException. The one-argument inflate is the detached case of the three-argument one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogMissedCallBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    public final TextView body;

    public final TextView header;

    public final Button negativeButton;

    public final Button positiveButton;

    /**
     * Arguments are matched by position: the first TextView becomes body and the second header,
     * the first Button becomes negativeButton and the second positiveButton. Reordering the
     * arguments in bind would cross the fields without any compile error.
     */
    private DialogMissedCallBinding(
            ConstraintLayout rootView,
            TextView textView,
            TextView textView2,
            Button button,
            Button button2) {
        this.rootLayout = rootView;
        this.body = textView;
        this.header = textView2;
        this.negativeButton = button;
        this.positiveButton = button2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Same as inflate(inflater, null, false): no parent, and the root is left unattached.
     */
    public static DialogMissedCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogMissedCallBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot fixed at false the inflater returns the new root. addView below
        // attaches it instead, and that call throws if attachToParent is true while parent is
        // null.
        View root = inflater.inflate(R.layout.activity_dialog_missed_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogMissedCallBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Example: if body exists but header does not, the break leaves id at R.id.header and the
        // two buttons are never looked up.
        missingId: {
            id = R.id.body;
            TextView body = ViewBindings.findChildViewById(rootView, id);
            if (body == null) {
                break missingId;
            }

            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.negative;
            Button negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.positive;
            Button positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout fails this cast.
            return new DialogMissedCallBinding((ConstraintLayout) rootView, body, header,
                    negativeButton, positiveButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
