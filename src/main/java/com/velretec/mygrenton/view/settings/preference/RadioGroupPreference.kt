/*
 * A settings row whose root view is a RadioGroup, refilled on each bind with one radio button per
 * option. The caller sets the options and a selection listener. A click reports the option's key
 * to the listener and checks that button.
 */
package com.velretec.mygrenton.view.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.velretec.mygrenton.R

class RadioGroupPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    Preference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * isSelected only sets the check on bind, and clicks do not change it.
     */
    data class Data(val key: String, val title: String, val isSelected: Boolean)

    private var options = listOf<Data>()
    private var selectionListener: (String) -> Unit = { this.ignoreSelection(it) }

    init {
        layoutResource = R.layout.pref_radio_group
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val radioGroup = holder.itemView as RadioGroup
        // Cleared first because a reused row view still holds the buttons from the previous bind.
        radioGroup.removeAllViews()
        for (option in options) {
            val radioButton =
                LayoutInflater.from(this.context)
                    .inflate(R.layout.pref_radio_button, radioGroup, false) as RadioButton
            radioButton.text = option.title
            radioButton.setOnClickListener {
                this.onOptionClicked(radioGroup, option, radioButton)
            }
            radioGroup.addView(radioButton)

            // If several options are marked selected, the last one checked wins, since a
            // RadioGroup keeps one button checked.
            if (option.isSelected) {
                radioGroup.check(radioButton.id)
            }

        }
    }

    private fun onOptionClicked(
        radioGroup: RadioGroup,
        option: Data,
        radioButton: RadioButton
    ) {
        // The listener runs between clearing and checking, so no button in the group is checked
        // while it runs.
        radioGroup.clearCheck()
        this.selectionListener(option.key)
        radioButton.isChecked = true
    }

    private fun ignoreSelection(key: String) {}

    fun setOptions(options: List<Data>) {
        this.options = options
    }

    fun setSelectionListener(listener: (String) -> Unit) {
        this.selectionListener = listener
    }
}
