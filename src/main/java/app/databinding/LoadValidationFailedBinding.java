/*
 * Binds fragment_load_validation_failed: a title, a description, a phone image inside a frame, a
 * try-different button and two optional side layouts. bind checks btn_try_different, fl_image,
 * iv_phone, tv_description and tv_title in that order and throws for the first one missing.
 * cl_left and cl_right are fetched without checks. Callers must null-check layoutLeft and
 * layoutRight but can rely on the other fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadValidationFailedBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    public final Button tryDifferentButton;

    /**
     * Null when the inflated layout has no cl_left.
     */
    public final ConstraintLayout layoutLeft;

    /**
     * Null when the inflated layout has no cl_right.
     */
    public final ConstraintLayout layoutRight;

    public final FrameLayout imageContainer;

    public final ImageView phoneImage;

    public final TextView description;

    public final TextView title;

    /**
     * Argument order must match: constraintLayout fills layoutLeft, constraintLayout2 fills
     * layoutRight, textView fills description and textView2 fills title.
     */
    private LoadValidationFailedBinding(
            ConstraintLayout rootView,
            Button button,
            ConstraintLayout constraintLayout,
            ConstraintLayout constraintLayout2,
            FrameLayout frameLayout,
            ImageView imageView,
            TextView textView,
            TextView textView2) {
        this.rootLayout = rootView;
        this.tryDifferentButton = button;
        this.layoutLeft = constraintLayout;
        this.layoutRight = constraintLayout2;
        this.imageContainer = frameLayout;
        this.phoneImage = imageView;
        this.description = textView;
        this.title = textView2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static LoadValidationFailedBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater hands back this layout's root. addView below
        // attaches it on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_load_validation_failed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadValidationFailedBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The optional lookups do not touch id, and id is set afresh before each required lookup.
        // A failure after them still reports the right name: a missing iv_phone gives iv_phone
        // even though cl_left and cl_right were fetched in between.
        missingId: {
            id = R.id.btn_try_different;
            Button tryDifferentButton = ViewBindings.findChildViewById(rootView, id);
            if (tryDifferentButton == null) {
                break missingId;
            }

            // Optional views, not checked for null.
            ConstraintLayout layoutLeft = ViewBindings.findChildViewById(rootView, R.id.cl_left);
            ConstraintLayout layoutRight = ViewBindings.findChildViewById(rootView, R.id.cl_right);

            id = R.id.fl_image;
            FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.iv_phone;
            ImageView phoneImage = ViewBindings.findChildViewById(rootView, id);
            if (phoneImage == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Null optional views pass straight into the constructor; only the root cast can fail
            // at this point.
            return new LoadValidationFailedBinding((ConstraintLayout) rootView, tryDifferentButton,
                    layoutLeft, layoutRight, imageContainer, phoneImage, description, title);
        }
        // Reached only through a break, with id naming the required lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
