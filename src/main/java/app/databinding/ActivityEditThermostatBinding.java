/*
 * Turns the activity_edit_thermostat layout into an object that holds typed references to its app
 * bar, content frame and loading indicator. Both inflate overloads end in bind. bind looks up each
 * required child by id in a fixed order and builds the binding only when all three are found.
 * Otherwise it throws, naming the first missing id. A caller that already has an inflated root can
 * call bind directly and skip inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.velretec.mygrenton.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityEditThermostatBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    /**
     * Holds a nested binding that AppBarBinding.bind built from the view under R.id.abl, not that
     * raw view itself.
     */
    public final AppBarBinding appBar;

    public final FrameLayout container;

    public final ContentLoadingProgressBar loadingView;

    private ActivityEditThermostatBinding(
            ConstraintLayout rootView,
            AppBarBinding appBarBinding,
            FrameLayout frameLayout,
            ContentLoadingProgressBar contentLoadingProgressBar) {
        this.rootLayout = rootView;
        this.appBar = appBarBinding;
        this.container = frameLayout;
        this.loadingView = contentLoadingProgressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passes a null parent and false, so the root gets no layout params from a container and stays
     * detached.
     */
    public static ActivityEditThermostatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityEditThermostatBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here because with true the inflater would return the parent
        // rather than the new root. Attaching by hand below keeps bind working on the layout's own
        // root, and it means a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_edit_thermostat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEditThermostatBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Example: when abl and container are found but loading_view is not, id was last set to
        // R.id.loading_view, so that name appears in the exception.
        missingId: {
            id = R.id.abl;
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            AppBarBinding appBarBinding = AppBarBinding.bind(appBar);

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.loading_view;
            ContentLoadingProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException
            // instead of the missing-view exception.
            return new ActivityEditThermostatBinding((ConstraintLayout) rootView, appBarBinding,
                    container, loadingView);
        }
        // getResourceName yields the package:type/entry form of the id, and that is what the
        // message shows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
