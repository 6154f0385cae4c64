// Stand-in for material-stepper (com.stepstone.stepper:material-stepper), which no registry here
// serves (see stubs/README.md): only what the app calls. Shows the adapter's steps one at a time in
// a pager, with a back and a next (on the last step: complete) button below; next goes on only when
// the step verifies, back on the first step returns.
package com.stepstone.stepper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

class StepperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface StepperListener {
        fun onCompleted(completeButton: View)

        fun onReturn()
    }

    private val pager = ViewPager(context).apply { id = View.generateViewId() }
    private val backButton = Button(context)
    private val nextButton = Button(context)
    private var stepAdapter: AbstractFragmentStepAdapter? = null
    private var listener: StepperListener? = null

    init {
        orientation = VERTICAL
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(LinearLayout(context).apply {
            addView(backButton)
            addView(nextButton)
        })
        backButton.setOnClickListener { onBack() }
        nextButton.setOnClickListener { onNext() }
    }

    fun setAdapter(adapter: AbstractFragmentStepAdapter) {
        stepAdapter = adapter
        pager.adapter = adapter
        showButtons(0)
    }

    fun setListener(listener: StepperListener) {
        this.listener = listener
    }

    private fun onNext() {
        val adapter = stepAdapter ?: return
        val position = pager.currentItem
        val step = stepAt(adapter, position)
        val error = step.verifyStep()
        if (error != null) {
            step.onError(error)
        } else if (position == adapter.count - 1) {
            listener?.onCompleted(nextButton)
        } else {
            select(position + 1)
        }
    }

    private fun onBack() {
        if (pager.currentItem == 0) listener?.onReturn() else select(pager.currentItem - 1)
    }

    private fun select(position: Int) {
        pager.currentItem = position
        showButtons(position)
        stepAdapter?.let { stepAt(it, position).onSelected() }
    }

    /** The shown step's fragment, looked up in one pager update as the pager itself does. */
    private fun stepAt(adapter: AbstractFragmentStepAdapter, position: Int): Step {
        adapter.startUpdate(pager)
        val step = adapter.instantiateItem(pager, position) as Step
        adapter.finishUpdate(pager)
        return step
    }

    private fun showButtons(position: Int) {
        val model = stepAdapter?.getViewModel(position) ?: return
        nextButton.text = model.endButtonLabel
        backButton.text = model.backButtonLabel
        nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, model.nextButtonEndDrawableResId, 0)
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(model.backButtonStartDrawableResId, 0, 0, 0)
    }
}
