/*
 * Binds fragment_main_ac, holding its circle slider, settings list, slider container, two
 * guidelines and three text views. bind looks up seven required ids in order and throws for the
 * first one absent. sliderGuidline2 is fetched without a check and may be null. Unlike the other
 * bindings here, the root is kept as a plain View, so the layout's top-level type is not
 * constrained and no root cast can fail. Only the three-argument inflate exists, so callers always
 * state the parent and the attach mode.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.view.circle_slider.slider.BaseCircleSlider;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMainAcBinding implements ViewBinding {

    /**
     * Typed as View and never cast, so getRoot works whatever the layout's top element is.
     */
    private final View root;

    public final BaseCircleSlider circleSlider;

    public final RecyclerView acSettingsList;

    public final ConstraintLayout sliderContainer;

    public final Guideline sliderGuideline;

    /**
     * Null when the inflated layout has no sliderGuidline2, so callers must check it before use.
     */
    public final Guideline sliderGuideline2;

    public final TextView acValue;

    public final TextView currentTemp;

    public final TextView settings;

    /**
     * Positional parameters: guideline fills sliderGuideline and guideline2 the optional
     * sliderGuideline2. textView, textView2 and textView3 then fill acValue, currentTemp and
     * settings in that order.
     */
    private FragmentMainAcBinding(
            View rootView,
            BaseCircleSlider baseCircleSlider,
            RecyclerView recyclerView,
            ConstraintLayout constraintLayout,
            Guideline guideline,
            Guideline guideline2,
            TextView textView,
            TextView textView2,
            TextView textView3) {
        this.root = rootView;
        this.circleSlider = baseCircleSlider;
        this.acSettingsList = recyclerView;
        this.sliderContainer = constraintLayout;
        this.sliderGuideline = guideline;
        this.sliderGuideline2 = guideline2;
        this.acValue = textView;
        this.currentTemp = textView2;
        this.settings = textView3;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentMainAcBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the fragment's own root. Attaching happens
        // below only on request, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_main_ac, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMainAcBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Required ids run baseCircleSlider, rv_ac_settings, sliderContainer, sliderGuidline,
        // tv_acValue, tv_current_temp, tv_settings. Example: a layout missing only tv_current_temp
        // passes five checks and breaks with id set to that one.
        missingId: {
            id = R.id.baseCircleSlider;
            BaseCircleSlider circleSlider = ViewBindings.findChildViewById(rootView, id);
            if (circleSlider == null) {
                break missingId;
            }

            id = R.id.rv_ac_settings;
            RecyclerView acSettingsList = ViewBindings.findChildViewById(rootView, id);
            if (acSettingsList == null) {
                break missingId;
            }

            id = R.id.sliderContainer;
            ConstraintLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
            if (sliderContainer == null) {
                break missingId;
            }

            id = R.id.sliderGuidline;
            Guideline sliderGuideline = ViewBindings.findChildViewById(rootView, id);
            if (sliderGuideline == null) {
                break missingId;
            }

            // Optional view, not checked for null.
            Guideline sliderGuideline2 = ViewBindings.findChildViewById(rootView, R.id.sliderGuidline2);

            // The optional lookup before this line never assigns id, so id still holds
            // sliderGuidline until this reassignment; each required check sets its own id first.
            id = R.id.tv_acValue;
            TextView acValue = ViewBindings.findChildViewById(rootView, id);
            if (acValue == null) {
                break missingId;
            }

            id = R.id.tv_current_temp;
            TextView currentTemp = ViewBindings.findChildViewById(rootView, id);
            if (currentTemp == null) {
                break missingId;
            }

            id = R.id.tv_settings;
            TextView settings = ViewBindings.findChildViewById(rootView, id);
            if (settings == null) {
                break missingId;
            }

            // rootView passes through uncast, so the only type checks are the implicit casts on
            // each child that was found.
            return new FragmentMainAcBinding(rootView, circleSlider, acSettingsList, sliderContainer,
                    sliderGuideline, sliderGuideline2, acValue, currentTemp, settings);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
