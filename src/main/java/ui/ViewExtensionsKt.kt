/*
 * Holds extension helpers for views, contexts and fragments. They show and hide the soft keyboard,
 * parse decimals typed with a comma, and resolve theme attributes to colours. They also build
 * Material dialogs and snackbars in the app's dark popup style. resolveColor builds on
 * resolveTypedValue, and the dialog helpers fall back to the app's exit and cancel strings when no
 * button text is given.
 */
package ui

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.velretec.mygrenton.R
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun View.hideKeyboard() {
    (context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Every comma becomes a dot: "3,5" gives 3.5f, but "1,000.5" becomes "1.000.5" and returns null.
 */
fun String.parseDecimal(): Float? {
    val value = this.replace(",", ".")
    return value.toFloatOrNull()
}

fun Context.resolveTypedValue(@AttrRes attr: Int): TypedValue {
    val value = TypedValue()
    // The boolean result is ignored, so an unresolved attribute returns the empty TypedValue, with
    // resourceId 0 and data 0.
    theme.resolveAttribute(attr, value, true)
    return value
}

@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int {
    val tv = resolveTypedValue(attr)
    val resId = tv.resourceId
    // A resourceId of 0 means the attribute held a literal value, so tv.data is the colour
    // itself.
    return if (resId == 0) tv.data else ContextCompat.getColor(this, resId)
}

/**
 * Shows the dialog at once and returns it. onNeutral runs on every dismissal, including one caused
 * by the negative button.
 */
fun Context.showConfirmDialog(
    @StringRes title: Int? = null,
    @StringRes message: Int, @StringRes posText: Int? = null,
    @StringRes negText: Int? = null,
    onShow: ((AlertDialog) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onNeutral: (() -> Unit)? = null,
    onPositive: (() -> Unit)? = null,
    dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(
        this@showConfirmDialog,
        R.style.PopupThemeDark
    )
): AlertDialog {
    title?.let { dialogBuilder.setTitle(title) }
    dialogBuilder.setMessage(message).setPositiveButton(posText ?: R.string.exit, null)
        .setNegativeButton(
            negText ?: R.string.cancel_dialog
        ) { dialog: DialogInterface, which: Int ->
            dialog.cancel()
            onCancel?.invoke()
        }.setOnDismissListener { onNeutral?.invoke() }
    // getButton returns a usable button only after show. Replacing its click listener drops the
    // default auto-dismiss, so a positive click calls onShow with the dialog and leaves it open.
    val dialog = dialogBuilder.show()
    val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
    positiveButton.setOnClickListener {
        onShow?.invoke(dialog)
    }
    return dialog
}

/**
 * onPositive is tied to dismissal, so it also runs when the dialog is closed by back press or an
 * outside tap, not only by the button.
 */
fun Context.showPopupDialog(@StringRes title: Int, @StringRes message: Int, @StringRes posText: Int?, onPositive: (() -> Unit)?) {
    MaterialAlertDialogBuilder(this@showPopupDialog, R.style.PopupThemeDark).setTitle(title).setMessage(message)
            .setPositiveButton(posText ?: R.string.exit) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            .setOnDismissListener { onPositive?.invoke() }.show()
}

fun View.showKeyboard() {
    // Focus is taken first so the keyboard has a view to send input to.
    requestFocus()
    val imm =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}


fun Fragment.showSnackbar(messageId: Int) {
    // Attaches to the activity's content view rather than the fragment's own view. requireActivity
    // throws if the fragment is detached, and a null content view means no snackbar.
    val v = requireActivity().window.decorView.findViewById<View>(android.R.id.content)
    v?.let {
        Snackbar.make(it, messageId, Snackbar.LENGTH_LONG).show()
    }
}

fun Fragment.showSnackbarWithAction(messageId: Int, buttonText: CharSequence, action: (View) -> Unit) {
    val v = requireActivity().window.decorView.findViewById<View>(android.R.id.content)
    v?.let {
        val snackbar = Snackbar.make(it, messageId, Snackbar.LENGTH_LONG)
        snackbar.view
        // The action receives the clicked action-button view.
        snackbar.setAction(buttonText) {
            action.invoke(it)
        }
        snackbar.show()
    }
}
