/*
 * A standard preference row that recolors its title and summary with defaultTextColor on every
 * bind and fades both when the preference is disabled.
 */
package com.velretec.mygrenton.view.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.velretec.mygrenton.R

class BasicPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Both casts assume the layout has the framework title and summary views. If one is
        // missing, the cast of a null view throws.
        val primaryTextView = holder.findViewById(android.R.id.title) as TextView
        primaryTextView.setTextColor(this.context.getColor(R.color.defaultTextColor))

        val secondaryTextView = holder.findViewById(android.R.id.summary) as TextView
        secondaryTextView.setTextColor(this.context.getColor(R.color.defaultTextColor))

        // Title and summary are drawn at 38% opacity when isEnabled is false and at full opacity
        // otherwise.
        if (this.isEnabled) {
            primaryTextView.alpha = 1.0f
            secondaryTextView.alpha = 1.0f
        } else {
            primaryTextView.alpha = 0.38f
            secondaryTextView.alpha = 0.38f
        }
    }
}
