/*
 * Gives Android screens shared UI helpers: resolving theme colors, building Material alert dialogs
 * in the dark popup style, and showing long snackbars over the activity's content view. The color
 * helper relies on the attribute helper. The dialog helpers fall back to default exit and cancel
 * labels when no button text is given.
 */
package app.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.velretec.mygrenton.R

@ColorInt
fun Context.resolveThemeColor(@AttrRes attr: Int): Int {
    val typedValue = resolveThemeAttribute(attr)
    // A nonzero resourceId means the attribute points at a color resource, which is loaded through
    // ContextCompat. Otherwise the resolved data field already holds the color value.
    return if (typedValue.resourceId != 0) ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data
}

fun Context.resolveThemeAttribute(@AttrRes attr: Int): TypedValue {
    val typedValue = TypedValue()
    // Passing true follows attribute references, so resourceId names the final resource rather
    // than another attribute.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue
}

/**
 * onPositive receives the dialog itself, because pressing the positive button leaves it open until
 * the callback dismisses it.
 */
fun Context.showConfirmDialog(
    title: Int? = null,
    body: Int? = null,
    positive: Int? = null,
    negative: Int? = null,
    onPositive: ((AlertDialog) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    bodyText: String? = null,
    builder: AlertDialog.Builder = MaterialAlertDialogBuilder(this, R.style.PopupThemeDark)
): AlertDialog {
    if (title != null) {
        builder.setTitle(title)
    }
    builder
        .setPositiveButton(positive ?: R.string.exit, null)
        // Back and the negative button both cancel, so onCancel runs once for either.
        .setOnCancelListener { onCancel?.invoke() }
        .setNegativeButton(negative ?: R.string.cancel_dialog) { dialog, _ ->
            dialog.cancel()
        }
        .setOnDismissListener { onDismiss?.invoke() }
    // A body resource takes precedence over bodyText. If both are null, the dialog is given a null
    // message.
    if (body == null) {
        builder.setMessage(bodyText)
    } else {
        builder.setMessage(body)
    }
    // The positive button gets its own click listener so the dialog is not closed automatically
    return builder
        .show()
        .also { alertDialog ->
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onPositive?.invoke(alertDialog) }
        }
}

fun Context.showPopupDialog(title: Int, body: Int, positive: Int?, onDismiss: (() -> Unit)?) {
    // Dismissing from the positive button also fires the dismiss listener, so onDismiss runs for
    // every way the dialog closes.
    MaterialAlertDialogBuilder(this, R.style.PopupThemeDark)
        .setTitle(title)
        .setMessage(body)
        .setPositiveButton(positive ?: R.string.exit) { dialog, _ -> dialog.dismiss() }
        .setOnDismissListener { onDismiss?.invoke() }
        .show()
}

fun Fragment.showSnackbar(text: Int) {
    // requireActivity throws if the fragment is detached. If the content view is not found, no
    // snackbar is shown.
    requireActivity().window.decorView
        .findViewById<View>(android.R.id.content)
        ?.let { Snackbar.make(it, text, Snackbar.LENGTH_LONG).show() }
}

fun Fragment.showSnackbarAction(text: Int, actionText: CharSequence, onClick: (View) -> Unit) {
    requireActivity().window.decorView
        .findViewById<View>(android.R.id.content)
        ?.let { contentView ->
            val snackbar = Snackbar.make(contentView, text, Snackbar.LENGTH_LONG)
            snackbar.view
            // The action's click handler passes the clicked view through to onClick.
            snackbar.setAction(actionText) { onClick.invoke(it) }
            snackbar.show()
        }
}
