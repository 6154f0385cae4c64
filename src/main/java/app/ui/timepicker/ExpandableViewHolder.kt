/*
 * Base for list rows that open and close an inline picker area below a name and value line. The
 * shared child views are looked up once at construction, so every layout used with a subclass must
 * contain these ids. Subclasses bind the model themselves and call updateColors when the open
 * state changes. updateColors animates pickerContainer in or out and recolours both texts to
 * match.
 */
package app.ui.timepicker

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.velretec.mygrenton.R
import schedule.PickerItem
import ui.resolveColor

abstract class ExpandableViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {

    abstract fun bind(itemModel: PickerItem, pListener: (Int, Any?) -> Unit, selected: Boolean)
    val negativeButton: TextView = itemView.findViewById(R.id.negativeButton)
    val positiveButton: TextView = itemView.findViewById(R.id.positiveButton)
    val pickerContainer: ConstraintLayout = itemView.findViewById(R.id.pickerContainer)
    val nameView: TextView = itemView.findViewById(R.id.tv_name)
    val valueView: TextView = itemView.findViewById(R.id.tv_value)
    var mode: Int = 0
    var lastMode: Int = 0

    lateinit var listener: (Int, Any?) -> Unit

    /**
     * Hides the view and plays the collapse animation on it. It then starts an AutoTransition on
     * parent and on each optional view group, so their layout change after the view goes GONE is
     * animated instead of jumping.
     */
    protected fun collapseView(view: View, parent: ViewGroup, view1: ViewGroup? = null, view2: ViewGroup? = null) {
        view.visibility = View.GONE
        val slideAnim = AnimationUtils.loadAnimation(view.context, R.anim.transition_colapse)
        view.startAnimation(slideAnim)
        TransitionManager.beginDelayedTransition(parent, AutoTransition())

        view1?.let { TransitionManager.beginDelayedTransition(view1, AutoTransition())
        }

        view2?.let { TransitionManager.beginDelayedTransition(view2, AutoTransition())
        }
    }

    /**
     * Mirror of collapseView: makes the view VISIBLE and plays the expand animation, with the same
     * transitions on parent and the optional groups.
     */
    protected fun expandView(view: View, parent: ViewGroup, view1: ViewGroup? = null, view2: ViewGroup? = null) {
        view.visibility = View.VISIBLE
        val slideAnim = AnimationUtils.loadAnimation(view.context, R.anim.transition_expand)
        view.startAnimation(slideAnim)
        TransitionManager.beginDelayedTransition(parent, AutoTransition())
        view1?.let { TransitionManager.beginDelayedTransition(view1, AutoTransition())
        }
        view2?.let { TransitionManager.beginDelayedTransition(view2, AutoTransition())
        }
    }
    /**
     * Opening expands first and then uses the theme's colorPrimary. Closing restores
     * defaultTextColor first and then collapses. itemView is cast to ViewGroup, so a row whose
     * root is not a ViewGroup throws here.
     */
    protected fun updateColors(isVisible: Boolean) {
        if (isVisible) {
            expandView(pickerContainer, itemView as ViewGroup)
            nameView.setTextColor(itemView.context.resolveColor(android.R.attr.colorPrimary))
            valueView.setTextColor(itemView.context.resolveColor(android.R.attr.colorPrimary))
        } else {
            nameView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            valueView.setTextColor(itemView.context.getColor(R.color.defaultTextColor))
            collapseView(pickerContainer, itemView as ViewGroup)
        }
    }

}
