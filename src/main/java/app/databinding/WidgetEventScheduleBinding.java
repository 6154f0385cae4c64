/*
 * Binds widget_event_schedule, a card holding an icon, a name, a state text, a secondary text, a
 * secondary container and an arrows image. bind checks seven required ids and throws on the first
 * one absent. The root card is cast once and passed twice, so root and cardView hold the same
 * object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetEventScheduleBinding implements ViewBinding {

    /**
     * Identical to cardView; both come from the single rootView that bind received.
     */
    private final CardView root;

    public final ConstraintLayout primaryLayout;

    public final CardView cardView;

    public final ImageView arrows;

    public final UnicodeIconView icon;

    public final FrameLayout secondaryContainer;

    public final TextView name;

    public final TextView secondary;

    public final TextView state;

    /**
     * Positional order matters here: textView, textView2 and textView3 become name, secondary and
     * state.
     */
    private WidgetEventScheduleBinding(
            CardView rootView,
            ConstraintLayout constraintLayout,
            CardView cardView2,
            ImageView imageView,
            UnicodeIconView unicodeIconView,
            FrameLayout frameLayout,
            TextView textView,
            TextView textView2,
            TextView textView3) {
        this.root = rootView;
        this.primaryLayout = constraintLayout;
        this.cardView = cardView2;
        this.arrows = imageView;
        this.icon = unicodeIconView;
        this.secondaryContainer = frameLayout;
        this.name = textView;
        this.secondary = textView2;
        this.state = textView3;
    }

    @Override
    public CardView getRoot() {
        return root;
    }

    public static WidgetEventScheduleBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Unattached inflation returns this card rather than the parent. addView below attaches it
        // only on request and then requires a non-null parent.
        View root = inflater.inflate(R.layout.widget_event_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WidgetEventScheduleBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Checks run cl_primary, iv_arrows, iv_icon, lt_secondary, tv_name, tv_secondary,
        // tv_state. Example: a layout lacking iv_icon breaks at the third check and reports
        // iv_icon.
        missingId: {
            id = R.id.cl_primary;
            ConstraintLayout primaryLayout = ViewBindings.findChildViewById(rootView, id);
            if (primaryLayout == null) {
                break missingId;
            }

            // The root cast comes after the cl_primary check, so a missing cl_primary is reported
            // even when the root is not a CardView. Otherwise a wrong root type throws
            // ClassCastException here.
            CardView cardView = (CardView) rootView;

            id = R.id.iv_arrows;
            ImageView arrows = ViewBindings.findChildViewById(rootView, id);
            if (arrows == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            UnicodeIconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.lt_secondary;
            // Typed as FrameLayout, so a different container type under lt_secondary fails with
            // ClassCastException, not the missing-view message.
            FrameLayout secondaryContainer = ViewBindings.findChildViewById(rootView, id);
            if (secondaryContainer == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.tv_secondary;
            TextView secondary = ViewBindings.findChildViewById(rootView, id);
            if (secondary == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            // (CardView) rootView repeats the earlier cast on the same reference.
            return new WidgetEventScheduleBinding((CardView) rootView, primaryLayout, cardView, arrows,
                    icon, secondaryContainer, name, secondary, state);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
