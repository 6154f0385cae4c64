// Stand-in for material-stepper (com.stepstone.stepper:material-stepper), which no registry here
// serves (see stubs/README.md): only what the app calls. The labels and icons of a step's buttons.
package com.stepstone.stepper.viewmodel

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class StepViewModel private constructor(
    val endButtonLabel: CharSequence?,
    val backButtonLabel: CharSequence?,
    @DrawableRes val nextButtonEndDrawableResId: Int,
    @DrawableRes val backButtonStartDrawableResId: Int,
) {
    class Builder(private val context: Context) {
        private var endButtonLabel: CharSequence? = null
        private var backButtonLabel: CharSequence? = null
        private var nextDrawable = 0
        private var backDrawable = 0

        fun setEndButtonLabel(label: CharSequence?) = apply { endButtonLabel = label }

        fun setEndButtonLabel(@StringRes label: Int) = setEndButtonLabel(context.getString(label))

        fun setBackButtonLabel(label: CharSequence?) = apply { backButtonLabel = label }

        fun setNextButtonEndDrawableResId(@DrawableRes resId: Int) = apply { nextDrawable = resId }

        fun setBackButtonStartDrawableResId(@DrawableRes resId: Int) = apply { backDrawable = resId }

        fun create() = StepViewModel(endButtonLabel, backButtonLabel, nextDrawable, backDrawable)
    }
}
