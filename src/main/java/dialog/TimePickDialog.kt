package dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.TimePicker
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import org.threeten.bp.LocalTime

/**
 * A dialog that picks a time of day (24-hour), starting at hour:minute. create() builds it; the
 * title and the two buttons are set next; show() shows it with its buttons in the font fontRes.
 * The positive button hands the picked time to onTimePicked, the negative one only closes.
 */
class TimePickDialog(
    private val context: Context,
    private val hour: Int,
    private val minute: Int,
    @FontRes private val fontRes: Int,
    private val onTimePicked: (LocalTime) -> Unit
) {
    private lateinit var picker: TimePicker
    private lateinit var builder: AlertDialog.Builder

    fun create() {
        picker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = this@TimePickDialog.hour
            minute = this@TimePickDialog.minute
        }
        builder = AlertDialog.Builder(context).setView(picker)
    }

    fun setTitle(@StringRes title: Int) {
        builder.setTitle(title)
    }

    fun setPositiveButton(@StringRes text: Int) {
        builder.setPositiveButton(text) { _, _ -> onTimePicked(LocalTime.of(picker.hour, picker.minute)) }
    }

    fun setNegativeButton(@StringRes text: Int) {
        builder.setNegativeButton(text, null)
    }

    fun show() {
        val dialog = builder.show()
        val font = ResourcesCompat.getFont(context, fontRes)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.typeface = font
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.typeface = font
    }
}
