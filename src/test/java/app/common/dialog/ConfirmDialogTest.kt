/*
 * Checks that showConfirmDialog calls onCancel exactly once for the negative button and once for
 * cancelling the dialog, and never calls onConfirm. Both dialogs append to one shared list of
 * calls.
 */
package app.common.dialog

import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velretec.mygrenton.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class ConfirmDialogTest {

    @Test
    fun backAndTheNegativeButtonEachRunOnCancelOnceAndNeverOnConfirm() {
        // The app theme is applied because the dialog is built from this context.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val calls = mutableListOf<String>()
        // Each call shows a new dialog with the same callbacks.
        fun show() = context.showConfirmDialog(onCancel = { calls += "cancel" }, onConfirm = { calls += "confirm" })

        show().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the pending main-looper messages, through which the dialog delivers its callbacks,
        // before the list is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("cancel"), calls)

        // cancel() takes the same path as a back press on a cancelable dialog.
        show().cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("cancel", "cancel"), calls)
    }
}
