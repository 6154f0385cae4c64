/*
 * Turns a widget state into its display label. describeState picks the string array resource for
 * the state's family, and pickLabel takes the entry at a fixed index for each variant.
 */
package app.widget

import android.content.Context
import com.velretec.mygrenton.R
import app.connection.CodedOption
import app.connection.WidgetState

object WidgetStateLabels {
    fun describeState(context: Context, state: CodedOption): String {
        // The cast throws ClassCastException when the CodedOption is not a WidgetState.
        val labels = context.resources.getStringArray(
            when (state as WidgetState) {
                is WidgetState.Binary -> R.array.tv_device_widget_state_air_condition
                is WidgetState.OnOff -> R.array.tv_device_widget_state_on_off
                is WidgetState.OpenClose -> R.array.tv_device_widget_state_open_closed
                is WidgetState.OpenLocked -> R.array.tv_device_widget_state_open_locked
                is WidgetState.UpDown -> R.array.tv_device_widget_state_up_down
            }
        )
        return pickLabel(state, labels)
    }

    /**
     * Each array must follow one order: the active, on, open, unlocked or up variant at 0, its
     * opposite at 1, pending or offline at 2, and the extra Binary variants at 3 to 6. An array
     * that is too short throws ArrayIndexOutOfBoundsException.
     */
    fun pickLabel(state: WidgetState, array: Array<String>): String {
        return when (state) {
            is WidgetState.Binary.Active,
            is WidgetState.OnOff.On,
            is WidgetState.OpenClose.Open,
            is WidgetState.OpenLocked.Unlocked,
            is WidgetState.UpDown.Up,
            -> array[0]

            is WidgetState.Binary.Idle,
            is WidgetState.OnOff.Off,
            is WidgetState.OpenClose.Close,
            is WidgetState.OpenLocked.Locked,
            is WidgetState.UpDown.Down,
            -> array[1]

            is WidgetState.Binary.Pending,
            is WidgetState.OnOff.Offline,
            -> array[2]

            is WidgetState.Binary.Alert -> array[3]
            is WidgetState.Binary.Default -> array[4]
            is WidgetState.Binary.OffState -> array[5]
            is WidgetState.Binary.OnState -> array[6]
        }
    }
}
