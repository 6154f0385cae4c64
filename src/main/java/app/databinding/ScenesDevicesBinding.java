/*
 * Wraps the scenes-and-devices layout, a frame holding one list, and exposes that list as
 * recyclerView. inflate builds the view detached, adds it to the parent only on request, and calls
 * bind, which throws a NullPointerException naming recycler_view if the list is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for the favourites page: one list holding the scenes and devices sections. */
public final class ScenesDevicesBinding implements ViewBinding {

    private final FrameLayout rootLayout;

    public final RecyclerView recyclerView;

    private ScenesDevicesBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static ScenesDevicesBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.scenes_devices, parent, false);
        // The parent must be non-null here, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScenesDevicesBinding bind(View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or the cast throws ClassCastException.
        return new ScenesDevicesBinding((FrameLayout) rootView, recyclerView);
    }
}
