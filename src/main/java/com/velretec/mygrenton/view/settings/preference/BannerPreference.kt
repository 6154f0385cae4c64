/*
 * A settings row from pref_banner that shows a message with a positive and a negative button.
 * Callers set the message, the button texts and the click actions through the setters.
 * onBindViewHolder copies the stored texts into the views and wires each button to a handler that
 * calls the current action. Both actions do nothing until they are replaced.
 */
package com.velretec.mygrenton.view.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.velretec.mygrenton.R

class BannerPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    private var message: String = ""
    private var positiveText: String = ""
    private var negativeText: String = ""

    /**
     * Each lambda is read when the click happens, so an action set after binding still takes
     * effect without a rebind.
     */
    private var negativeAction: () -> Unit = { this.defaultNegativeAction() }
    private var positiveAction: () -> Unit = { this.defaultPositiveAction() }

    init {
        layoutResource = R.layout.pref_banner
    }

    private fun bindMessage(holder: PreferenceViewHolder) {
        holder.findViewById(R.id.content).let {
            val view = it as TextView
            view.text = message
        }
    }

    private fun bindNegativeButton(holder: PreferenceViewHolder) {
        holder.findViewById(R.id.negativeBtn).let {
            val button = it as Button
            button.text = negativeText
            button.setOnClickListener(::onNegativeClicked)
        }
    }

    /**
     * The clicked view is ignored, and the field is read at click time.
     */
    private fun onNegativeClicked(v: View) {
        negativeAction()
    }

    private fun bindPositiveButton(holder: PreferenceViewHolder) {
        holder.findViewById(R.id.positiveBtn).let {
            val button = it as Button
            button.text = positiveText
            button.setOnClickListener(::onPositiveClicked)
        }
    }

    private fun onPositiveClicked(v: View) {
        positiveAction()
    }

    /**
     * Runs on every bind, so texts and click listeners are applied again each time the row view is
     * reused.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        bindMessage(holder)
        bindPositiveButton(holder)
        bindNegativeButton(holder)
    }

    private fun defaultNegativeAction() {
    }

    private fun defaultPositiveAction() {
    }

    /**
     * Only this setter calls notifyChanged(). The button texts set below appear only on the next bind.
     */
    fun setMessage(value: String) {
        message = value
        notifyChanged()
    }

    fun setPositiveText(value: String) {
        positiveText = value
    }

    fun setNegativeText(value: String) {
        negativeText = value
    }

    /**
     * Takes effect on the next click with no rebind needed, unlike the text setters.
     */
    fun setNegativeAction(value: () -> Unit) {
        negativeAction = value
    }

    fun setPositiveAction(value: () -> Unit) {
        positiveAction = value
    }
}
