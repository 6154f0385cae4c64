/*
 * A settings row from pref_interface showing an interface's icon, its name and a visible or hidden
 * label. On each bind the stored fields are copied into the views, and the icon is dimmed to 30%
 * opacity when visible is false.
 */
package com.velretec.mygrenton.view.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.velretec.mygrenton.R
import com.velretec.mygrenton.icons.view.UnicodeIconView

class InterfacePreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    private var name: String = ""
    private var icon: String = ""
    private var visible: Boolean = true

    /**
     * Picks the label from visible, so false gives pref_interface_hidden.
     */
    private fun getStateLabel(context: Context): String {
        return context.getString(
            if (visible) R.string.pref_interface_visible else R.string.pref_interface_hidden
        )
    }

    init {
        layoutResource = R.layout.pref_interface
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // These locals shadow the fields of the same names, so the fields are reached through
        // this.
        val icon = holder.findViewById(R.id.iv_icon) as UnicodeIconView
        val name = holder.findViewById(R.id.tv_interface_name) as TextView
        val state = holder.findViewById(R.id.tv_interface_state) as TextView

        icon.setIcon(this.icon)
        name.text = this.name
        state.text = getStateLabel(this.context)

        if (this.visible) {
            icon.alpha = 1.0f
        } else {
            icon.alpha = 0.3f
        }
    }
}
