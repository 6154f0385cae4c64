package activity

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.velretec.mygrenton.R

/**
 * Why an entered PIN was refused, with the message the dialog shows and its colour.
 */
enum class PinValidationError(@StringRes val message: Int, @ColorRes val messageColor: Int) {
    TOO_SHORT(R.string.pin_too_short, R.color.colorError),
    TOO_LONG(R.string.pin_too_long, R.color.colorError),
    PINS_DO_NOT_MATCH(R.string.pins_do_not_match, R.color.colorError),
}
