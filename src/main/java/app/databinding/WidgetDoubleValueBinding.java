/*
 * Binds widget_double_value, a card showing two label and value pairs. Each pair has an icon and
 * its own layout; a divider separates them and two guidelines position them. bind looks up eleven
 * required children in a fixed order and throws for the first one missing, so every field of a
 * returned binding is non-null. The card root is stored twice, as root and as cardView, both
 * pointing at the same object. Changes made through either reference therefore act on one view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetDoubleValueBinding implements ViewBinding {

    /**
     * Same object as cardView; getRoot returns it already typed as CardView.
     */
    private final CardView root;

    public final ConstraintLayout primaryFirstLayout;

    public final ConstraintLayout primarySecondLayout;

    /**
     * Not a child lookup: bind sets this to the root itself, after casting it.
     */
    public final CardView cardView;

    /**
     * Kept as a plain View, so whatever view type the layout uses under divider_double is
     * accepted.
     */
    public final View divider;

    public final UnicodeIconView iconFirst;

    public final UnicodeIconView iconSecond;

    public final Guideline primaryGuideline;

    public final Guideline secondaryGuideline;

    public final TextView firstLabel;

    public final TextView firstValue;

    public final TextView secondLabel;

    public final TextView secondValue;

    /**
     * Thirteen positional parameters. rootView and cardView2 receive the same object from bind.
     * The four TextViews map in order to firstLabel, firstValue, secondLabel and secondValue.
     */
    private WidgetDoubleValueBinding(
            CardView rootView,
            ConstraintLayout constraintLayout,
            ConstraintLayout constraintLayout2,
            CardView cardView2,
            View view,
            UnicodeIconView unicodeIconView,
            UnicodeIconView unicodeIconView2,
            Guideline guideline,
            Guideline guideline2,
            TextView textView,
            TextView textView2,
            TextView textView3,
            TextView textView4) {
        this.root = rootView;
        this.primaryFirstLayout = constraintLayout;
        this.primarySecondLayout = constraintLayout2;
        this.cardView = cardView2;
        this.divider = view;
        this.iconFirst = unicodeIconView;
        this.iconSecond = unicodeIconView2;
        this.primaryGuideline = guideline;
        this.secondaryGuideline = guideline2;
        this.firstLabel = textView;
        this.firstValue = textView2;
        this.secondLabel = textView3;
        this.secondValue = textView4;
    }

    @Override
    public CardView getRoot() {
        return root;
    }

    public static WidgetDoubleValueBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach, so it returns this card rather than the parent. Attaching
        // is done by hand below and needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.widget_double_value, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WidgetDoubleValueBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookup order: cl_primary_first, cl_primary_second, divider_double, the two icons, the
        // two guidelines, then the four texts. Example: with only tv_second_label absent, eight
        // lookups succeed and the message names tv_second_label.
        missingId: {
            id = R.id.cl_primary_first;
            ConstraintLayout primaryFirstLayout = ViewBindings.findChildViewById(rootView, id);
            if (primaryFirstLayout == null) {
                break missingId;
            }

            id = R.id.cl_primary_second;
            ConstraintLayout primarySecondLayout = ViewBindings.findChildViewById(rootView, id);
            if (primarySecondLayout == null) {
                break missingId;
            }

            // This cast runs after the first two lookups. A non-CardView root that lacks
            // cl_primary_first reports the missing id; one that has both layouts fails here with
            // ClassCastException.
            CardView cardView = (CardView) rootView;

            id = R.id.divider_double;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.iv_icon_first;
            UnicodeIconView iconFirst = ViewBindings.findChildViewById(rootView, id);
            if (iconFirst == null) {
                break missingId;
            }

            id = R.id.iv_icon_second;
            UnicodeIconView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = R.id.primary_double_value_guidline;
            Guideline primaryGuideline = ViewBindings.findChildViewById(rootView, id);
            if (primaryGuideline == null) {
                break missingId;
            }

            id = R.id.secondary_double_value_guidline;
            Guideline secondaryGuideline = ViewBindings.findChildViewById(rootView, id);
            if (secondaryGuideline == null) {
                break missingId;
            }

            id = R.id.tv_first_label;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = R.id.tv_first_value;
            TextView firstValue = ViewBindings.findChildViewById(rootView, id);
            if (firstValue == null) {
                break missingId;
            }

            id = R.id.tv_second_label;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = R.id.tv_second_value;
            TextView secondValue = ViewBindings.findChildViewById(rootView, id);
            if (secondValue == null) {
                break missingId;
            }

            // Casts rootView again for the root field; cardView above already holds the same
            // reference.
            return new WidgetDoubleValueBinding((CardView) rootView, primaryFirstLayout,
                    primarySecondLayout, cardView, divider, iconFirst, iconSecond, primaryGuideline,
                    secondaryGuideline, firstLabel, firstValue, secondLabel, secondValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
