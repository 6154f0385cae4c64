/*
 * A settings row from pref_button holding one button whose label and click action are set by the
 * caller. The label reaches the button only on bind, while the action is read at click time. The
 * default action does nothing.
 */
package com.velretec.mygrenton.view.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.velretec.mygrenton.R

class ButtonPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    private var text: String = ""
    private var action: () -> Unit = { defaultAction() }

    init {
        layoutResource = R.layout.pref_button
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val button = holder.findViewById(R.id.btn) as Button
        button.text = text

        button.setOnClickListener(::onButtonClicked)
    }

    private fun onButtonClicked(v: View) {
        action()
    }

    /**
     * There is no notifyChanged here, so a row already on screen keeps its old label until it is
     * bound again.
     */
    fun setText(text: String) {
        this.text = text
    }

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    private fun defaultAction() {
    }
}
