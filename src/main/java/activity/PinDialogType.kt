/*
 * Each step fixes the four string resources the dialog shows, so changing the step swaps its
 * title, hint and button labels together.
 */
package activity

import androidx.annotation.StringRes
import com.velretec.mygrenton.R

/**
 * The steps of the PIN dialog: the texts its title, field hint and two buttons show.
 */
enum class PinDialogType(
    @StringRes val stringResTitle: Int,
    @StringRes val stringResHint: Int,
    @StringRes val stringResNegativeActionName: Int,
    @StringRes val stringResPositiveActionName: Int,
) {
    /**
     * Setting a PIN takes two steps: the first moves on with a next button, and the second
     * confirms with OK.
     */
    SET_PIN_STEP_1(R.string.pin_dialog_set_pin_title, R.string.pin_dialog_new_pin_hint, R.string.cancel, R.string.pin_dialog_next),
    SET_PIN_STEP_2(R.string.pin_dialog_confirm_pin_title, R.string.pin_dialog_repeat_pin_hint, R.string.cancel, R.string.ok),
    ENTER_PIN_FOR_INTERFACE(R.string.snackbar_interface_locked, R.string.pin_dialog_pin_hint, R.string.cancel, R.string.unlock_interface),
    ENTER_PIN_FOR_WIDGET(R.string.pin_dialog_enter_pin_title, R.string.pin_dialog_pin_hint, R.string.cancel, R.string.ok),
}
