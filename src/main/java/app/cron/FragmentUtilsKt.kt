/*
 * Holds two fragment helpers: one normalises a time string to hours and minutes, and one shows a
 * snackbar over the activity's content view with an optional action button.
 */
package app.cron

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import java.text.ParseException
import java.text.SimpleDateFormat

fun String.formatTime() = run {
    val format = SimpleDateFormat("HH:mm")
    try {
        // A five-character string comes back unchanged without parsing; otherwise "9:5" is parsed
        // and formatted to "09:05", and unparseable input gives "N/A".
        if (this.length == 5) {
            this
        } else {
            format.format(format.parse(this))
        }
    } catch (e: ParseException) {
        "N/A"
    }
}

fun Fragment.showSnackbar(
    @StringRes textResId: Int,
    @BaseTransientBottomBar.Duration duration: Int = Snackbar.LENGTH_LONG,
    @StringRes actionTextResId: Int? = null,
    action: () -> Unit = defaultAction()
) {
    // If no content view is found, nothing is shown.
    requireActivity().window.decorView.findViewById<View>(android.R.id.content)?.let {
        val snackbar = Snackbar.make(it, textResId, duration)
        // The action is attached only when a label is given, and the default action does nothing.
        if (actionTextResId != null) {
            snackbar.setAction(actionTextResId) { action.invoke() }
        }
        snackbar.show()
    }
}

private fun defaultAction(): () -> Unit = {

}
